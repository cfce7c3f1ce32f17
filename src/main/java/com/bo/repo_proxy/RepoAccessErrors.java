/*
 * Gives each named repository-access failure category its own consecutive integer code. Each
 * constant takes ++errorIndex during static initialization, which runs in textual order, so the
 * codes start at 11 with NoError and rise by one per line. Because a code comes from its position,
 * inserting, removing or reordering a line renumbers every constant after it, which changes values
 * that anything may have stored or sent. The initializers are not constant expressions, so the
 * values are read at run time rather than inlined, and they cannot serve as switch case labels.
 */
package com.bo.repo_proxy;

public class RepoAccessErrors
{
	  /**
	   * The starting value of errorIndex: the first code issued is one above it.
	   */
	  private static final int ERROR_CODE_OFFSET = 10;
	  /**
	   * This counter is mutable, but nothing else in the class changes it. After class
	   * initialization it holds the last code issued, 99.
	   */
	  private static int errorIndex = ERROR_CODE_OFFSET;
	  /**
	   * The prefix increment raises the counter from 10 to 11 before the assignment, so NoError is
	   * 11 rather than 10.
	   */
	  public static final int NoError = ++errorIndex;
	  public static final int InitializationError = ++errorIndex;
	  public static final int OpenSessionError = ++errorIndex;
	  public static final int CloseSessionError = ++errorIndex;
	  public static final int ChangePasswordError = ++errorIndex;
	  public static final int SecurityInfoError = ++errorIndex;
	  public static final int RepositoryError = ++errorIndex;
	  public static final int CategoryInfoError = ++errorIndex;
	  public static final int CategoryCreationError = ++errorIndex;
	  public static final int CategoryDeletionError = ++errorIndex;
	  public static final int CategoryUpdateError = ++errorIndex;
	  public static final int CategoryManagementError = ++errorIndex;
	  public static final int FolderInfoError = ++errorIndex;
	  public static final int FolderCreationError = ++errorIndex;
	  public static final int FolderDeletionError = ++errorIndex;
	  public static final int FolderUpdateError = ++errorIndex;
	  public static final int FolderManagementError = ++errorIndex;
	  public static final int DocumentInfoError = ++errorIndex;
	  public static final int DocumentImportError = ++errorIndex;
	  public static final int DocumentExportError = ++errorIndex;
	  public static final int DocumentCreationError = ++errorIndex;
	  public static final int DocumentDeletionError = ++errorIndex;
	  public static final int DocumentUpdateError = ++errorIndex;
	  public static final int DocumentManagementError = ++errorIndex;
	  public static final int DocumentAlreadyExistsError = ++errorIndex;
	  public static final int UniverseInfoError = ++errorIndex;
	  public static final int UniverseImportError = ++errorIndex;
	  public static final int UniverseExportError = ++errorIndex;
	  public static final int UniverseOverloadsInfoError = ++errorIndex;
	  public static final int UniverseOverloadsExportError = ++errorIndex;
	  public static final int DataConnectionInfoError = ++errorIndex;
	  public static final int DataConnectionExportError = ++errorIndex;
	  public static final int DataConnectionManagementError = ++errorIndex;
	  public static final int DataConnectionUpdateError = ++errorIndex;
	  public static final int DataConnectionDeletionError = ++errorIndex;
	  public static final int LovImportError = ++errorIndex;
	  public static final int LovExportError = ++errorIndex;
	  public static final int SerializationError = ++errorIndex;
	  public static final int LicensesError = ++errorIndex;
	  public static final int UniverseManagementError = ++errorIndex;
	  public static final int UniverseDeletionError = ++errorIndex;
	  public static final int UniverseUpdateError = ++errorIndex;
	  public static final int LovUpdateError = ++errorIndex;
	  public static final int LovDeletionError = ++errorIndex;
	  public static final int OperationNotAllowedOfflineError = ++errorIndex;
	  public static final int OperationNotAllowedWorkgroupError = ++errorIndex;
	  public static final int ImportError = ++errorIndex;
	  public static final int AuditEventError = ++errorIndex;
	  public static final int DocumentSecurityError = ++errorIndex;
	  /**
	   * ConnectivityError is the 50th constant, so its code is 10 + 50 = 60. The six subtypes
	   * below it take 61 through 66, ending with ConnectivityError_HTTP at 66.
	   */
	  public static final int ConnectivityError = ++errorIndex;
	  public static final int ConnectivityError_Generic = ++errorIndex;
	  public static final int ConnectivityError_DBD = ++errorIndex;
	  public static final int ConnectivityError_CORBA = ++errorIndex;
	  public static final int ConnectivityError_CS = ++errorIndex;
	  public static final int ConnectivityError_RSSLOG = ++errorIndex;
	  public static final int ConnectivityError_HTTP = ++errorIndex;
	  /**
	   * Although its name says warning, it is numbered in the same sequence as the errors and gets
	   * 67.
	   */
	  public static final int FolderNoAuthorizedAccessWarning = ++errorIndex;
	  public static final int DocumentSchedulingError = ++errorIndex;
	  public static final int IndexInfoError = ++errorIndex;
	  public static final int BOMMError = ++errorIndex;
	  public static final int DSLError = ++errorIndex;
	  public static final int ConnectionError = ++errorIndex;
	  public static final int ConnectionInfoError = ++errorIndex;
	  public static final int ConnectionExportError = ++errorIndex;
	  public static final int ConnectionManagementError = ++errorIndex;
	  public static final int ConnectionUpdateError = ++errorIndex;
	  public static final int ConnectionDeletionError = ++errorIndex;
	  public static final int QueryError = ++errorIndex;
	  public static final int IOError = ++errorIndex;
	  public static final int PluginError = ++errorIndex;
	  public static final int SDKError = ++errorIndex;
	  public static final int BIVariantInfoError = ++errorIndex;
	  public static final int BIVariantCreationError = ++errorIndex;
	  public static final int BIVariantDeletionError = ++errorIndex;
	  public static final int BIVariantUpdateError = ++errorIndex;
	  public static final int BIVariantManagementError = ++errorIndex;
	  public static final int ItemInfoError = ++errorIndex;
	  public static final int ItemCreationError = ++errorIndex;
	  public static final int ItemUpdateError = ++errorIndex;
	  public static final int ItemDeletionError = ++errorIndex;
	  public static final int ItemCopyError = ++errorIndex;
	  public static final int ItemManagementError = ++errorIndex;
	  public static final int FRSError = ++errorIndex;
	  public static final int BlobError = ++errorIndex;
	  public static final int CommentInfoError = ++errorIndex;
	  public static final int CommentCreateError = ++errorIndex;
	  public static final int CommentUpdateError = ++errorIndex;
	  public static final int CommentDeleteError = ++errorIndex;
	  /**
	   * ServiceError is the 89th and last constant, with code 99. A constant appended after it
	   * would get 100.
	   */
	  public static final int ServiceError = ++errorIndex;
	}
