package com.bo.repo_proxy.serialization;

/**
 * What findDPFiles looks for. m_iDTypes is a mask of document types (0x10 Excel, 0x200000 text),
 * m_nSelectTop limits the rows when above 0, and only files below the folder m_iAncestorId, at
 * any depth, are found.
 */
public class DocumentFindSpec
{
	public DocumentFindSpec() {
	}

	/**
	 * Condition selecting the objects under the ancestor folder, for example
	 * DESCENDANTS("SI_NAME='Folder Hierarchy'", "SI_ID=23") for folder 23. The folder itself is
	 * not part of the result.
	 */
	public String ancestorWhereClause() {
		return "DESCENDANTS(\"SI_NAME='Folder Hierarchy'\", \"SI_ID=" + m_iAncestorId + "\")";
	}

	public int m_iDTypes = 0;
	public boolean m_withACL = false;
	public int m_nSelectTop = 0;
	/**
	 * -1 until set; a folder with that id does not exist, so nothing is found.
	 */
	public int m_iAncestorId = -1;
}
