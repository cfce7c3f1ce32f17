/*
 * Declares the abstract factory the repository proxy uses to build its serialization and DSL
 * objects, together with a process-wide cached implementation of it. On its first call, instance()
 * picks the concrete factory by loading a bridge class by name through reflection, and falls back
 * to ResourceFactory when any step of that fails. The chosen object is kept in a static field and
 * returned on every later call. Callers get the factory from instance() and then call a
 * createX(version) method, grouped here by domain: categories, documents, folders, maps,
 * universes, principals, connections, DSL files, items, criteria and comments.
 */
package com.bo.repo_proxy;

import com.bo.repo_proxy.dsl.BSOFile;
import com.bo.repo_proxy.dsl.BSPFile;
import com.bo.repo_proxy.dsl.DSLFileList;
import com.bo.repo_proxy.dsl.DSLLightUniverse;
import com.bo.repo_proxy.dsl.DSLLightUniverseList;
import com.bo.repo_proxy.dsl.DSLPrincipal;
import com.bo.repo_proxy.dsl.DSLPrincipalList;
import com.bo.repo_proxy.dsl.DSLUniverse;
import com.bo.repo_proxy.dsl.DSOFile;
import com.bo.repo_proxy.dsl.DSPFile;
import com.bo.repo_proxy.serialization.Application;
import com.bo.repo_proxy.serialization.ApplicationSpec;
import com.bo.repo_proxy.serialization.BIVariant;
import com.bo.repo_proxy.serialization.BIVariantList;
import com.bo.repo_proxy.serialization.BIVariantManagementResult;
import com.bo.repo_proxy.serialization.BIVariantSpec;
import com.bo.repo_proxy.serialization.BlobInfo;
import com.bo.repo_proxy.serialization.CCIS;
import com.bo.repo_proxy.serialization.CCISSpec;
import com.bo.repo_proxy.serialization.Category;
import com.bo.repo_proxy.serialization.CategoryList;
import com.bo.repo_proxy.serialization.CategoryManagementResult;
import com.bo.repo_proxy.serialization.CategorySpec;
import com.bo.repo_proxy.serialization.Comment;
import com.bo.repo_proxy.serialization.CommentList;
import com.bo.repo_proxy.serialization.CommentResponse;
import com.bo.repo_proxy.serialization.CommonConnection;
import com.bo.repo_proxy.serialization.CommonConnectionSpec;
import com.bo.repo_proxy.serialization.ComparisonCriterion;
import com.bo.repo_proxy.serialization.ConnectionList;
import com.bo.repo_proxy.serialization.ConnectionManagementResult;
import com.bo.repo_proxy.serialization.CoreUniverse;
import com.bo.repo_proxy.serialization.Criteria;
import com.bo.repo_proxy.serialization.CriteriaNode;
import com.bo.repo_proxy.serialization.CrystalReport;
import com.bo.repo_proxy.serialization.CustomMappedAttribute;
import com.bo.repo_proxy.serialization.CustomMappedAttributeList;
import com.bo.repo_proxy.serialization.DPRelationInfo;
import com.bo.repo_proxy.serialization.DataConnection;
import com.bo.repo_proxy.serialization.DataConnectionSpec;
import com.bo.repo_proxy.serialization.DataProvider;
import com.bo.repo_proxy.serialization.DataProviderFile;
import com.bo.repo_proxy.serialization.DataProviderFileList;
import com.bo.repo_proxy.serialization.DerivedUniverse;
import com.bo.repo_proxy.serialization.DocumentList;
import com.bo.repo_proxy.serialization.DocumentManagementResult;
import com.bo.repo_proxy.serialization.DocumentSpec;
import com.bo.repo_proxy.serialization.EffectiveDataProvider;
import com.bo.repo_proxy.serialization.EffectiveDocProperty;
import com.bo.repo_proxy.serialization.EffectivePrompt;
import com.bo.repo_proxy.serialization.FCAddin;
import com.bo.repo_proxy.serialization.FCDocument;
import com.bo.repo_proxy.serialization.FCSchedulInfo;
import com.bo.repo_proxy.serialization.FCTemplate;
import com.bo.repo_proxy.serialization.Folder;
import com.bo.repo_proxy.serialization.FolderList;
import com.bo.repo_proxy.serialization.FolderManagementResult;
import com.bo.repo_proxy.serialization.FolderSpec;
import com.bo.repo_proxy.serialization.Item;
import com.bo.repo_proxy.serialization.ItemBlob;
import com.bo.repo_proxy.serialization.ItemBlobList;
import com.bo.repo_proxy.serialization.ItemList;
import com.bo.repo_proxy.serialization.ItemManagementResult;
import com.bo.repo_proxy.serialization.ItemPropertyValue;
import com.bo.repo_proxy.serialization.ItemPropertyValueList;
import com.bo.repo_proxy.serialization.ItemTree;
import com.bo.repo_proxy.serialization.ItemTreeNode;
import com.bo.repo_proxy.serialization.ItemsTree;
import com.bo.repo_proxy.serialization.ItemsTreeNode;
import com.bo.repo_proxy.serialization.LicenseInfo;
import com.bo.repo_proxy.serialization.LightUniverse;
import com.bo.repo_proxy.serialization.LightUniverseList;
import com.bo.repo_proxy.serialization.MapIntByte;
import com.bo.repo_proxy.serialization.MapIntInt;
import com.bo.repo_proxy.serialization.MapIntSerializable;
import com.bo.repo_proxy.serialization.MapIntString;
import com.bo.repo_proxy.serialization.MapStringSerializable;
import com.bo.repo_proxy.serialization.MapStringString;
import com.bo.repo_proxy.serialization.NodeObject;
import com.bo.repo_proxy.serialization.ObjectIdentifier;
import com.bo.repo_proxy.serialization.ObjectPropertyValue;
import com.bo.repo_proxy.serialization.ObjectRight;
import com.bo.repo_proxy.serialization.ObjectRights;
import com.bo.repo_proxy.serialization.ObjectSecurityLevel;
import com.bo.repo_proxy.serialization.PQuery;
import com.bo.repo_proxy.serialization.PQueryList;
import com.bo.repo_proxy.serialization.PdfDocument;
import com.bo.repo_proxy.serialization.PermissionCriterion;
import com.bo.repo_proxy.serialization.Principal;
import com.bo.repo_proxy.serialization.PrincipalList;
import com.bo.repo_proxy.serialization.Prompt;
import com.bo.repo_proxy.serialization.PromptDataProvider;
import com.bo.repo_proxy.serialization.RelationalCriterion;
import com.bo.repo_proxy.serialization.RepoGroupInfo;
import com.bo.repo_proxy.serialization.RepoUserAndGroupInfo;
import com.bo.repo_proxy.serialization.RepoUserInfo;
import com.bo.repo_proxy.serialization.RowOverloads;
import com.bo.repo_proxy.serialization.SchedulInfoList;
import com.bo.repo_proxy.serialization.SessionInfo;
import com.bo.repo_proxy.serialization.SessionSpec;
import com.bo.repo_proxy.serialization.TxtDocument;
import com.bo.repo_proxy.serialization.Universe;
import com.bo.repo_proxy.serialization.UniverseList;
import com.bo.repo_proxy.serialization.UniverseManagementResult;
import com.bo.repo_proxy.serialization.UniverseOverloads;
import com.bo.repo_proxy.serialization.UniverseSpec;
import com.bo.repo_proxy.serialization.UserGroup;
import com.bo.repo_proxy.serialization.UserGroups;
import com.bo.repo_proxy.serialization.WIDocument;
import com.bo.repo_proxy.serialization.XlsDocument;

/**
 * Abstract factory for the repository proxy's serialization and DSL objects. Every create method
 * takes the marshalling version the object is built for. A single shared instance
 * is handed out by instance() and can be replaced through init(rf, true).
 */
public abstract class IResourceFactory {
	
	/**
	 * Shared cache read and written inside the synchronized instance(), so concurrent first
	 * callers see a single lookup and get the same object; it stays null until that first call or
	 * until init(rf, true) assigns it.
	 */
	private static IResourceFactory _instance = null;

	//Lazily creates the factory, preferring the bridge implementation when it can be loaded
	public synchronized static IResourceFactory instance() {
		
		// The lookup runs only while the cache is empty; once any branch below stores a factory,
		// later calls skip the reflection and return the stored object directly.
		if(_instance == null)
			try {
				// Class.forName throws ClassNotFoundException when the bridge class is not on the
				// classpath, and the catch below turns that into the ResourceFactory fallback.
				Class bridgeClass = Class.forName("com.bo.repo_bridge.BridgeResourceFactory");
				
				if(bridgeClass == null) {
					_instance = new ResourceFactory();
					return _instance;
				}
				
				// newInstance runs the class's no-argument constructor, and the cast requires the
				// loaded class to be an IResourceFactory subclass; a missing constructor, a
				// constructor that throws, or a class of the wrong type all raise exceptions that
				// the catch handles.
				_instance = (IResourceFactory) bridgeClass.newInstance();
				
			} catch (Throwable e) {
				// Storing the fallback in the cache means a failed bridge lookup is not retried on
				// later calls; only init(null, true) empties the cache and allows the lookup to
				// run again.
				_instance = new ResourceFactory();
				return _instance;
			}
		
		// For example, if the bridge class is absent, the first call caches a ResourceFactory and
		// each later call returns that same object from here.
		return _instance;
	}
	
	public static void init(IResourceFactory rf) throws Exception {
		
	}

	/**
	 * rf becomes the shared instance only when replace is true; with false the call has no
	 * effect. Passing true with a null rf clears the instance, so the next instance() call repeats
	 * the bridge lookup. Passing true with a non-null rf makes instance() return rf and skip the
	 * bridge lookup entirely.
	 */
	public static void init(IResourceFactory rf, boolean replace) throws Exception {
		
		if(replace)
			_instance = rf;
	}
	
	/**
	 * The category creators cover four shapes that recur across most domains below: the object
	 * itself, a list of them, a management result and a spec. This abstract class does not
	 * interpret or range-check version; it only passes the value on to the subclass that
	 * implements the method.
	 */
	public abstract Category createCategory(int version);
	

	public abstract CategoryList createCategoryList(int version);


	public abstract CategoryManagementResult createCategoryManagementResult(int version);


	public abstract CategorySpec createCategorySpec(int version);

	
	public abstract CoreUniverse createCoreUniverse(int version);

	
	public abstract DataProvider createDataProvider(int version);

	
	public abstract DerivedUniverse createDerivedUniverse(int version);

	
	/**
	 * The document creators in this block each return their own concrete document type, so callers
	 * pick the document kind by which method they call rather than by any argument.
	 */
	public abstract FCDocument createFCDocument(int version);

	
	public abstract WIDocument createWIDocument(int version);

	
	public abstract TxtDocument createTxtDocument(int version);

	
	public abstract CrystalReport createCrystalReport(int version);

	
	public abstract XlsDocument createXlsDocument(int version);

	
	public abstract PdfDocument createPdfDocument(int version);

	
	public abstract FCAddin createFCAddin(int version);

	
	public abstract FCTemplate createFCTemplate(int version);

	
	public abstract DocumentList createDocumentList(int version);

	
	public abstract DocumentManagementResult createDocumentManagementResult(int version);

	
	/**
	 * The four spec creators here share the return type DocumentSpec, so the declared type does
	 * not show whether an FC document, WI document, addin or template spec was built; callers must
	 * track that from the method they used.
	 */
	public abstract DocumentSpec createFCDocumentSpec(int version);

	
	public abstract DocumentSpec createWIDocumentSpec(int version);

	
	public abstract DocumentSpec createFCAddinSpec(int version);

	
	public abstract DocumentSpec createFCTemplateSpec(int version);

	
	/**
	 * The folder creators follow the same object, list, result and spec pattern as categories.
	 */
	public abstract Folder createFolder(int version);

	
	public abstract FolderList createFolderList(int version);

	
	public abstract FolderManagementResult createFolderManagementResult(int version);

	
	public abstract FolderSpec createFolderSpec(int version);

	
	/**
	 * The four map creators return one type per key/value pairing, which the type names spell out
	 * as int-to-byte, int-to-int, int-to-string and string-to-string.
	 */
	public abstract MapIntByte createMapIntByte(int version);

	
	public abstract MapIntInt createMapIntInt(int version);

	
	public abstract MapIntString createMapIntString(int version);

	
	public abstract MapStringString createMapStringString(int version);

	
	public abstract Prompt createPrompt(int version);

	
	public abstract PromptDataProvider createPromptDataProvider(int version);

	
	/**
	 * The session info and session spec creators are the only session-related objects this factory
	 * declares.
	 */
	public abstract SessionInfo createSessionInfo(int version);

	
	public abstract SessionSpec createSessionSpec(int version);

	
	public abstract Universe createUniverse(int version);

	
	public abstract UniverseList createUniverseList(int version);

	
	public abstract UniverseOverloads createUniverseOverloads(int version);

	
	public abstract UserGroup createUserGroup(int version);

	
	public abstract UserGroups createUserGroups(int version);

	
	/**
	 * Unlike the name suggests, the declared return type is the general MapIntSerializable, so
	 * code holding the result cannot rely on the type system to limit its values to user groups.
	 */
	public abstract MapIntSerializable createMapIntUserGroup(int version);

	
	/**
	 * Principals, their lists and object rights are created separately from the DSL principal
	 * types declared further down.
	 */
	public abstract Principal createPrincipal(int version);

	
	public abstract PrincipalList createPrincipalList(int version);

	
	public abstract ObjectRights createObjectRights(int version);

	
	public abstract RowOverloads createRowOverloads(int version);

	
	public abstract UniverseSpec createUniverseSpec(int version);

	
	public abstract UniverseManagementResult createUniverseManagementResult(int version);

	
	public abstract ApplicationSpec createApplicationSpec(int version);

	
	public abstract ObjectPropertyValue createObjectPropertyValue(int version);

	
	public abstract Application createApplication(int version);

	
	/**
	 * The declared return type is the same general MapStringSerializable as
	 * createMapStringItemPropertyValue, so the two maps can only be told apart by the method that
	 * created them.
	 */
	public abstract MapStringSerializable createMapStringSerializable(int version);
	
	
	public abstract ObjectIdentifier createObjectIdentifier(int version);
	

	public abstract LightUniverse createLightUniverse(int version);
	

	public abstract LightUniverseList createLightUniverseList(int version);


	/**
	 * The user, group and combined user-and-group info creators return three distinct types.
	 */
	public abstract RepoUserInfo createRepoUserInfo(int version);


	public abstract RepoGroupInfo createRepoGroupInfo(int version);
	

	public abstract RepoUserAndGroupInfo createRepoUserAndGroupInfo(int version);


	public abstract BlobInfo createBlobInfo(int version);

	
	public abstract FCSchedulInfo createFCSchedulInfo(int version);
	
	
	public abstract SchedulInfoList createSchedulInfoList(int version);


	public abstract EffectiveDocProperty createEffectiveDocProperty(int version);


	public abstract EffectivePrompt createEffectivePrompt(int version);


	public abstract EffectiveDataProvider createEffectiveDataProvider(int version);


	public abstract LicenseInfo createLicenseInfo(int version);


	public abstract ObjectRight createObjectRight(int version);
	

	public abstract CustomMappedAttribute createCustomMappedAttribute(int version);


	public abstract CustomMappedAttributeList createCustomMappedAttributeList(int version);
	

	public abstract ObjectSecurityLevel createObjectSecurityLevel(int version);


	/**
	 * The connection creators come in three kinds (data connection, CCIS and common connection),
	 * each with its own spec, and share one list type and one management-result type across all of
	 * them.
	 */
	public abstract DataConnection createDataConnection(int version);


	public abstract CCIS createCCIS(int version);


	public abstract CommonConnection createCommonConnection(int version);


	public abstract DataConnectionSpec createDataConnectionSpec(int version);


	public abstract CCISSpec createCCISSpec(int version);


	public abstract CommonConnectionSpec createCommonConnectionSpec(int version);


	public abstract ConnectionList createConnectionList(int version);


	public abstract ConnectionManagementResult createConnectionManagementResult(int version);
	

	/**
	 * The DSL list creators are declared without checked exceptions, unlike the file and universe
	 * creators that follow.
	 */
	public abstract DSLFileList createDSLFileList(int version);
	

	public abstract DSLPrincipalList createDSLPrincipalList(int version);
	

	public abstract PQueryList createPQueryList(int version);


	/**
	 * This method and the next four DSL file creators are the only methods here that declare the
	 * checked RepoAccessException, so any caller of them must catch it or declare it, and an
	 * implementation may refuse creation with that exception.
	 */
	public abstract DSLUniverse createDSLUniverse(int version) throws RepoAccessException;


	public abstract DSPFile createDSPFile(int version) throws RepoAccessException;


	public abstract DSOFile createDSOFile(int version) throws RepoAccessException;


	public abstract BSPFile createBSPFile(int version) throws RepoAccessException;


	public abstract BSOFile createBSOFile(int version) throws RepoAccessException;


	/**
	 * The DSL principal, query and light-universe creators return to the pattern of declaring no
	 * checked exception.
	 */
	public abstract DSLPrincipal createDSLPrincipal(int version);


	public abstract PQuery createPQuery(int version);


	public abstract DSLLightUniverse createDSLLightUniverse(int version);
	

	public abstract DSLLightUniverseList createDSLLightUniverseList(int version);


	/**
	 * The data provider file creators and the relation info creator return separate types that are
	 * distinct from the DataProvider returned by createDataProvider.
	 */
	public abstract DataProviderFile createDataProviderFile(int version);


	public abstract DataProviderFileList createDataProviderFileList(int version);


	public abstract DPRelationInfo createDPRelationInfo(int version);


	/**
	 * The BIVariant creators repeat the object, list, management result and spec grouping.
	 */
	public abstract BIVariant createBIVariant(int version);


	public abstract BIVariantList createBIVariantList(int version);


	public abstract BIVariantManagementResult createBIVariantManagementResult(int version);


	public abstract BIVariantSpec createBIVariantSpec(int version);


	public abstract ItemPropertyValue createItemPropertyValue(int version);
	

	/**
	 * Despite the name, the declared return type is the general MapStringSerializable, the same
	 * type that createMapStringSerializable returns.
	 */
	public abstract MapStringSerializable createMapStringItemPropertyValue(int version);
	

	public abstract Item createItem(int version);


	public abstract ItemList createItemList(int version);


	public abstract ItemBlob createItemBlob(int version);


	public abstract ItemBlobList createItemBlobList(int version);


	public abstract ItemManagementResult createItemManagementResult(int version);
	

	/**
	 * Here the method names and the returned types differ: createItems returns an ItemsTree and
	 * createItemsNode returns an ItemsTreeNode. Both are distinct from the ItemTree and
	 * ItemTreeNode produced by createItemTree and createItemTreeNode.
	 */
	public abstract ItemsTree createItems(int version);


	public abstract ItemsTreeNode createItemsNode(int version);


	public abstract ItemPropertyValueList createItemPropertyValueList(int version);


	/**
	 * The criteria creators separate the node and container types from the three criterion kinds:
	 * comparison, relational and permission.
	 */
	public abstract CriteriaNode createCriteriaNode(int version);


	public abstract Criteria createCriteria(int version);


	public abstract ComparisonCriterion createComparisonCriterion(int version);


	public abstract RelationalCriterion createRelationalCriterion(int version);


	public abstract PermissionCriterion createPermissionCriterion(int version);


	/**
	 * NodeObject sits between the item tree and tree node creators and has a factory method of its
	 * own.
	 */
	public abstract ItemTree createItemTree(int version);


	public abstract NodeObject createNodeObject(int version);


	public abstract ItemTreeNode createItemTreeNode(int version);


	public abstract Comment createComment(int version);


	public abstract CommentList createCommentList(int version);


	/**
	 * The method is named for a result, but its declared return type is CommentResponse; code that
	 * searches by type name will find it under that name.
	 */
	public abstract CommentResponse createCommentResult(int version);

}
