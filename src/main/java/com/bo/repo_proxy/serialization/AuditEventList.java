package com.bo.repo_proxy.serialization;

/**
 * Declares no members; it names a list of AuditEvent objects.
 */
public class AuditEventList extends ItemList<AuditEvent> {

}
