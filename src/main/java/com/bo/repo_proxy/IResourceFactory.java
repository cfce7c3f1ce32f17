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
 * takes an int type argument whose meaning is left to the implementation. A single shared instance
 * is handed out by instance() and can be replaced through init(rf, true).
 */
public abstract class IResourceFactory {
	
	/**
	 * Stays null until the first instance() call or init(rf, true). While it is non-null,
	 * instance() returns it unchanged and never builds another factory.
	 */
	private static IResourceFactory _instance = null;

	//Lazily creates the factory, preferring the bridge implementation when it can be loaded
	public synchronized static IResourceFactory instance() {
		
		// The whole method is synchronized, so two threads calling it at once still see one
		// factory created and the same object returned.
		if(_instance == null)
			try {
				// Loading by name means the bridge class is only needed at run time. If it is
				// absent, loading throws rather than returning a value, and the catch below takes
				// over. Class.forName also initializes the class, so errors in its static
				// initializers end up in the same catch.
				Class bridgeClass = Class.forName("com.bo.repo_bridge.BridgeResourceFactory");
				
				if(bridgeClass == null) {
					_instance = new ResourceFactory();
					return _instance;
				}
				
				// This needs an accessible no-argument constructor. A missing or failing
				// constructor, or a class that is not an IResourceFactory (ClassCastException on
				// the cast), is also handled by the catch.
				_instance = (IResourceFactory) bridgeClass.newInstance();
				
			} catch (Throwable e) {
				// Catching Throwable means any failure, including linkage errors such as
				// NoClassDefFoundError, falls back to the default ResourceFactory. instance()
				// therefore never throws here and never returns null.
				_instance = new ResourceFactory();
				return _instance;
			}
		
		// Reached on the first successful bridge load and on every later call, when _instance is
		// already set.
		return _instance;
	}
	
	/**
	 * This overload leaves the shared instance as it is. Calls to instance() behave the same
	 * before and after it.
	 */
	public static void init(IResourceFactory rf) throws Exception {
		
	}

	/**
	 * rf becomes the shared instance only when occurError is true; with false the call has no
	 * effect. Passing true with a null rf clears the instance, so the next instance() call repeats
	 * the bridge lookup. Passing true with a non-null rf makes instance() return rf and skip the
	 * bridge lookup entirely.
	 */
	public static void init(IResourceFactory rf, boolean occurError) throws Exception {
		
		if(occurError)
			_instance = rf;
	}
	
	public abstract Category createCategory(int type);
	

	public abstract CategoryList createCategoryList(int type);


	public abstract CategoryManagementResult createCategoryManagementResult(int type);


	public abstract CategorySpec createCategorySpec(int type);

	
	public abstract CoreUniverse createCoreUniverse(int type);

	
	public abstract DataProvider createDataProvider(int type);

	
	public abstract DerivedUniverse createDerivedUniverse(int type);

	
	public abstract FCDocument createFCDocument(int type);

	
	public abstract WIDocument createWIDocument(int type);

	
	public abstract TxtDocument createTxtDocument(int type);

	
	public abstract CrystalReport createCrystalReport(int type);

	
	public abstract XlsDocument createXlsDocument(int type);

	
	public abstract PdfDocument createPdfDocument(int type);

	
	public abstract FCAddin createFCAddin(int type);

	
	public abstract FCTemplate createFCTemplate(int type);

	
	public abstract DocumentList createDocumentList(int type);

	
	public abstract DocumentManagementResult createDocumentManagementResult(int type);

	
	/**
	 * The FC document, WI document, FC add-in and FC template spec creators all share the
	 * DocumentSpec return type. Callers that need the specific kind must pick the matching method.
	 */
	public abstract DocumentSpec createFCDocumentSpec(int type);

	
	public abstract DocumentSpec createWIDocumentSpec(int type);

	
	public abstract DocumentSpec createFCAddinSpec(int type);

	
	public abstract DocumentSpec createFCTemplateSpec(int type);

	
	public abstract Folder createFolder(int type);

	
	public abstract FolderList createFolderList(int type);

	
	public abstract FolderManagementResult createFolderManagementResult(int type);

	
	public abstract FolderSpec createFolderSpec(int type);

	
	public abstract MapIntByte createMapIntByte(int type);

	
	public abstract MapIntInt createMapIntInt(int type);

	
	public abstract MapIntString createMapIntString(int type);

	
	public abstract MapStringString createMapStringString(int type);

	
	public abstract Prompt createPrompt(int type);

	
	public abstract PromptDataProvider createPromptDataProvider(int type);

	
	public abstract SessionInfo createSessionInfo(int type);

	
	public abstract SessionSpec createSessionSpec(int type);

	
	public abstract Universe createUniverse(int type);

	
	public abstract UniverseList createUniverseList(int type);

	
	public abstract UniverseOverloads createUniverseOverloads(int type);

	
	public abstract UserGroup createUserGroup(int type);

	
	public abstract UserGroups createUserGroups(int type);

	
	/**
	 * Declared as the general MapIntSerializable rather than a user-group-specific map type.
	 * Callers receive the base map type.
	 */
	public abstract MapIntSerializable createMapIntUserGroup(int type);

	
	public abstract Principal createPrincipal(int type);

	
	public abstract PrincipalList createPrincipalList(int type);

	
	public abstract ObjectRights createObjectRights(int type);

	
	public abstract RowOverloads createRowOverloads(int type);

	
	public abstract UniverseSpec createUniverseSpec(int type);

	
	public abstract UniverseManagementResult createUniverseManagementResult(int type);

	
	public abstract ApplicationSpec createApplicationSpec(int type);

	
	public abstract ObjectPropertyValue createObjectPropertyValue(int type);

	
	public abstract Application createApplication(int type);

	
	/**
	 * The same MapStringSerializable return type is also used by createMapStringItemPropertyValue.
	 * Which of the two methods is called decides the content, not the declared type.
	 */
	public abstract MapStringSerializable createMapStringSerializable(int type);
	
	
	public abstract ObjectIdentifier createObjectIdentifier(int type);
	

	public abstract LightUniverse createLightUniverse(int type);
	

	public abstract LightUniverseList createLightUniverseList(int type);


	public abstract RepoUserInfo createRepoUserInfo(int type);


	public abstract RepoGroupInfo createRepoGroupInfo(int type);
	

	public abstract RepoUserAndGroupInfo createRepoUserAndGroupInfo(int type);


	public abstract BlobInfo createBlobInfo(int type);

	
	public abstract FCSchedulInfo createFCSchedulInfo(int type);
	
	
	public abstract SchedulInfoList createSchedulInfoList(int type);


	public abstract EffectiveDocProperty createEffectiveDocProperty(int type);


	public abstract EffectivePrompt createEffectivePrompt(int type);


	public abstract EffectiveDataProvider createEffectiveDataProvider(int type);


	public abstract LicenseInfo createLicenseInfo(int type);


	public abstract ObjectRight createObjectRight(int type);
	

	public abstract CustomMappedAttribute createCustomMappedAttribute(int type);


	public abstract CustomMappedAttributeList createCustomMappedAttributeList(int type);
	

	public abstract ObjectSecurityLevel createObjectSecurityLevel(int type);


	public abstract DataConnection createDataConnection(int type);


	public abstract CCIS createCCIS(int type);


	public abstract CommonConnection createCommonConnection(int type);


	public abstract DataConnectionSpec createDataConnectionSpec(int type);


	public abstract CCISSpec createCCISSpec(int type);


	public abstract CommonConnectionSpec createCommonConnectionSpec(int type);


	public abstract ConnectionList createConnectionList(int type);


	public abstract ConnectionManagementResult createConnectionManagementResult(int type);
	

	public abstract DSLFileList createDSLFileList(int type);
	

	public abstract DSLPrincipalList createDSLPrincipalList(int type);
	

	public abstract PQueryList createPQueryList(int type);


	/**
	 * Unlike most creators here, the DSL universe and the DSP, DSO, BSP and BSO file creators
	 * declare RepoAccessException. Callers must handle or propagate it.
	 */
	public abstract DSLUniverse createDSLUniverse(int type) throws RepoAccessException;


	public abstract DSPFile createDSPFile(int type) throws RepoAccessException;


	public abstract DSOFile createDSOFile(int type) throws RepoAccessException;


	public abstract BSPFile createBSPFile(int type) throws RepoAccessException;


	public abstract BSOFile createBSOFile(int type) throws RepoAccessException;


	public abstract DSLPrincipal createDSLPrincipal(int type);


	public abstract PQuery createPQuery(int type);


	public abstract DSLLightUniverse createDSLLightUniverse(int type);
	

	public abstract DSLLightUniverseList createDSLLightUniverseList(int type);


	public abstract DataProviderFile createDataProviderFile(int type);


	public abstract DataProviderFileList createDataProviderFileList(int type);


	public abstract DPRelationInfo createDPRelationInfo(int type);


	public abstract BIVariant createBIVariant(int type);


	public abstract BIVariantList createBIVariantList(int type);


	public abstract BIVariantManagementResult createBIVariantManagementResult(int type);


	public abstract BIVariantSpec createBIVariantSpec(int type);


	public abstract ItemPropertyValue createItemPropertyValue(int type);
	

	/**
	 * Returns the general MapStringSerializable, the same type createMapStringSerializable
	 * returns.
	 */
	public abstract MapStringSerializable createMapStringItemPropertyValue(int type);
	

	public abstract Item createItem(int type);


	public abstract ItemList createItemList(int type);


	public abstract ItemBlob createItemBlob(int type);


	public abstract ItemBlobList createItemBlobList(int type);


	public abstract ItemManagementResult createItemManagementResult(int type);
	

	/**
	 * Method names here differ from their return types: createItems builds an ItemsTree, and
	 * createItemsNode builds an ItemsTreeNode.
	 */
	public abstract ItemsTree createItems(int type);


	public abstract ItemsTreeNode createItemsNode(int type);


	public abstract ItemPropertyValueList createItemPropertyValueList(int type);


	public abstract CriteriaNode createCriteriaNode(int type);


	public abstract Criteria createCriteria(int type);


	public abstract ComparisonCriterion createComparisonCriterion(int type);


	public abstract RelationalCriterion createRelationalCriterion(int type);


	public abstract PermissionCriterion createPermissionCriterion(int type);


	public abstract ItemTree createItemTree(int type);


	public abstract NodeObject createNodeObject(int type);


	public abstract ItemTreeNode createItemTreeNode(int type);


	public abstract Comment createComment(int type);


	public abstract CommentList createCommentList(int type);


	/**
	 * Named as a result, but the declared return type is CommentResponse.
	 */
	public abstract CommentResponse createCommentResult(int type);

}
