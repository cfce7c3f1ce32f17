/*
 * Supplies fresh objects for the types requested through the IResourceFactory contract, with one
 * creation method per serializable or DSL type. Each method accepts a version number but never
 * reads it, and each call builds a new instance with that class's no-argument constructor. The
 * class has no fields, so it keeps nothing between calls, two calls never return the same object,
 * and the order of calls does not matter. Where the declared return type is an interface or a
 * broader class, the method chooses which concrete class the caller actually receives.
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
import com.bo.repo_proxy.dsl.impl.BSOFileImpl;
import com.bo.repo_proxy.dsl.impl.BSPFileImpl;
import com.bo.repo_proxy.dsl.impl.DSLUniverseImpl;
import com.bo.repo_proxy.dsl.impl.DSOFileImpl;
import com.bo.repo_proxy.dsl.impl.DSPFileImpl;
import com.bo.repo_proxy.serialization.Application;
import com.bo.repo_proxy.serialization.ApplicationSpec;
import com.bo.repo_proxy.serialization.AuditDetail;
import com.bo.repo_proxy.serialization.AuditEvent;
import com.bo.repo_proxy.serialization.AuditEventList;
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
import com.bo.repo_proxy.serialization.FCAddinSpec;
import com.bo.repo_proxy.serialization.FCDocument;
import com.bo.repo_proxy.serialization.FCDocumentSpec;
import com.bo.repo_proxy.serialization.FCSchedulInfo;
import com.bo.repo_proxy.serialization.FCTemplate;
import com.bo.repo_proxy.serialization.FCTemplateSpec;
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
import com.bo.repo_proxy.serialization.WIDocumentSpec;
import com.bo.repo_proxy.serialization.XlsDocument;

public class ResourceFactory extends IResourceFactory {

	/**
	 * The object comes back exactly as the Category constructor leaves it; nothing here sets a
	 * field, so the caller fills it after creation.
	 */
	@Override
	public Category createCategory(final int version) {

		return new Category();
	}

	/**
	 * List types are built the same way as their elements, with no initial contents supplied here;
	 * a caller that needs entries adds them after this returns.
	 */
	@Override
	public CategoryList createCategoryList(final int version) {

		return new CategoryList();
	}

	/**
	 * Result and spec objects for categories follow the same rule as the later pairs for folders,
	 * universes, connections, variants and items: a new bare instance per call, version ignored.
	 */
	@Override
	public CategoryManagementResult createCategoryManagementResult(final int version) {

		return new CategoryManagementResult();
	}

	@Override
	public CategorySpec createCategorySpec(final int version) {

		return new CategorySpec();
	}

	/**
	 * CoreUniverse and DerivedUniverse each have their own creator, so this factory never decides
	 * between them; the caller picks the kind by choosing which method to call.
	 */
	@Override
	public CoreUniverse createCoreUniverse(final int version) {

		return new CoreUniverse();
	}

	@Override
	public DataProvider createDataProvider(final int version) {

		return new DataProvider();
	}

	@Override
	public DerivedUniverse createDerivedUniverse(final int version) {

		return new DerivedUniverse();
	}

	/**
	 * Each document kind from here to createPdfDocument gets its own method returning its own
	 * class. A caller that needs a text document must call createTxtDocument rather than receive a
	 * general document and narrow it.
	 */
	@Override
	public FCDocument createFCDocument(final int version) {

		return new FCDocument();
	}

	@Override
	public WIDocument createWIDocument(final int version) {

		return new WIDocument();
	}

	@Override
	public TxtDocument createTxtDocument(final int version) {

		return new TxtDocument();
	}

	@Override
	public CrystalReport createCrystalReport(final int version) {

		return new CrystalReport();
	}

	@Override
	public XlsDocument createXlsDocument(final int version) {

		return new XlsDocument();
	}

	@Override
	public PdfDocument createPdfDocument(final int version) {

		return new PdfDocument();
	}

	@Override
	public FCAddin createFCAddin(final int version) {

		return new FCAddin();
	}

	@Override
	public FCTemplate createFCTemplate(final int version) {

		return new FCTemplate();
	}

	/**
	 * DocumentList is shared by all the document kinds above; this method does not tie the new
	 * list to any one of them.
	 */
	@Override
	public DocumentList createDocumentList(final int version) {

		return new DocumentList();
	}

	@Override
	public DocumentManagementResult createDocumentManagementResult(final int version) {

		return new DocumentManagementResult();
	}

	/**
	 * The four spec creators from here on are declared to return DocumentSpec but construct a
	 * specific subclass. For example, createFCDocumentSpec(2) returns an object whose runtime
	 * class is FCDocumentSpec, so a cast from DocumentSpec to FCDocumentSpec succeeds, while a
	 * cast to WIDocumentSpec would throw ClassCastException.
	 */
	@Override
	public DocumentSpec createFCDocumentSpec(final int version) {

		return new FCDocumentSpec();
	}

	/**
	 * Static type is DocumentSpec; the runtime class is WIDocumentSpec, the only place here that
	 * builds one.
	 */
	@Override
	public DocumentSpec createWIDocumentSpec(final int version) {

		return new WIDocumentSpec();
	}

	/**
	 * Same pattern: typed as DocumentSpec, built as FCAddinSpec.
	 */
	@Override
	public DocumentSpec createFCAddinSpec(final int version) {

		return new FCAddinSpec();
	}

	/**
	 * Same pattern: typed as DocumentSpec, built as FCTemplateSpec.
	 */
	@Override
	public DocumentSpec createFCTemplateSpec(final int version) {

		return new FCTemplateSpec();
	}

	@Override
	public Folder createFolder(final int version) {

		return new Folder();
	}

	@Override
	public FolderList createFolderList(final int version) {

		return new FolderList();
	}

	@Override
	public FolderManagementResult createFolderManagementResult(final int version) {

		return new FolderManagementResult();
	}

	@Override
	public FolderSpec createFolderSpec(final int version) {

		return new FolderSpec();
	}

	/**
	 * The map creators return their own classes, one per key and value pairing; each call yields
	 * an independent map, so filling one never affects another.
	 */
	@Override
	public MapIntByte createMapIntByte(final int version) {

		return new MapIntByte();
	}

	@Override
	public MapIntInt createMapIntInt(final int version) {

		return new MapIntInt();
	}

	@Override
	public MapIntString createMapIntString(final int version) {

		return new MapIntString();
	}

	@Override
	public MapStringString createMapStringString(final int version) {

		return new MapStringString();
	}

	/**
	 * Prompt and PromptDataProvider are built separately; linking a prompt to its provider is left
	 * to the caller.
	 */
	@Override
	public Prompt createPrompt(final int version) {

		return new Prompt();
	}

	@Override
	public PromptDataProvider createPromptDataProvider(final int version) {

		return new PromptDataProvider();
	}

	/**
	 * SessionInfo and SessionSpec are created bare; whatever session data they carry must be set
	 * after this call.
	 */
	@Override
	public SessionInfo createSessionInfo(final int version) {

		return new SessionInfo();
	}

	@Override
	public SessionSpec createSessionSpec(final int version) {

		return new SessionSpec();
	}

	@Override
	public Universe createUniverse(final int version) {

		return new Universe();
	}

	@Override
	public UniverseList createUniverseList(final int version) {

		return new UniverseList();
	}

	@Override
	public UniverseOverloads createUniverseOverloads(final int version) {

		return new UniverseOverloads();
	}

	@Override
	public UserGroup createUserGroup(final int version) {

		return new UserGroup();
	}

	@Override
	public UserGroups createUserGroups(final int version) {

		return new UserGroups();
	}

	/**
	 * No map class specific to user groups is built here: the result is a plain
	 * MapIntSerializable, which this method is the only one to create. What values it will accept
	 * is decided by MapIntSerializable itself, not by this method.
	 */
	@Override
	public MapIntSerializable createMapIntUserGroup(final int version) {

		return new MapIntSerializable();
	}

	/**
	 * Principal and PrincipalList are distinct from DSLPrincipal and DSLPrincipalList further
	 * down; each pair has its own creator and the classes are not interchangeable.
	 */
	@Override
	public Principal createPrincipal(final int version) {

		return new Principal();
	}

	@Override
	public PrincipalList createPrincipalList(final int version) {

		return new PrincipalList();
	}

	/**
	 * ObjectRights is created here, and the single ObjectRight further down has its own creator;
	 * this method puts no rights into the new object.
	 */
	@Override
	public ObjectRights createObjectRights(final int version) {

		return new ObjectRights();
	}

	@Override
	public RowOverloads createRowOverloads(final int version) {

		return new RowOverloads();
	}

	@Override
	public UniverseSpec createUniverseSpec(final int version) {

		return new UniverseSpec();
	}

	@Override
	public UniverseManagementResult createUniverseManagementResult(final int version) {

		return new UniverseManagementResult();
	}

	@Override
	public ApplicationSpec createApplicationSpec(final int version) {

		return new ApplicationSpec();
	}

	@Override
	public ObjectPropertyValue createObjectPropertyValue(final int version) {

		return new ObjectPropertyValue();
	}

	/**
	 * Application, like ApplicationSpec above, comes back as its constructor leaves it, with
	 * version ignored.
	 */
	@Override
	public Application createApplication(final int version) {

		return new Application();
	}

	/**
	 * Both this method and createMapStringItemPropertyValue build a MapStringSerializable, so the
	 * two methods yield objects of the same class; each call still returns a separate instance.
	 */
	@Override
	public MapStringSerializable createMapStringSerializable(final int version) {

		return new MapStringSerializable();
	}

	@Override
	public ObjectIdentifier createObjectIdentifier(final int version) {

		return new ObjectIdentifier();
	}

	/**
	 * LightUniverse and LightUniverseList are separate from the full Universe types and from the
	 * DSL light universe types below; callers must use the creator matching the class they expect.
	 */
	@Override
	public LightUniverse createLightUniverse(final int version) {

		return new LightUniverse();
	}

	@Override
	public LightUniverseList createLightUniverseList(final int version) {

		return new LightUniverseList();
	}

	/**
	 * RepoUserInfo, RepoGroupInfo and RepoUserAndGroupInfo each have their own creator, and the
	 * combined object is not assembled from the other two here.
	 */
	@Override
	public RepoUserInfo createRepoUserInfo(final int version) {

		return new RepoUserInfo();
	}

	@Override
	public RepoGroupInfo createRepoGroupInfo(final int version) {

		return new RepoGroupInfo();
	}

	@Override
	public RepoUserAndGroupInfo createRepoUserAndGroupInfo(final int version) {

		return new RepoUserAndGroupInfo();
	}

	public AuditDetail createAuditDetail(final int version) {
		return new AuditDetail();
	}

	public AuditEvent createAuditEvent(final int version) {
		return new AuditEvent();
	}

	public AuditEventList createAuditEventList(final int version) {
		return new AuditEventList();
	}

	/**
	 * BlobInfo is built bare, so no blob content or metadata is set by this method.
	 */
	@Override
	public BlobInfo createBlobInfo(final int version) {

		return new BlobInfo();
	}

	/**
	 * FCSchedulInfo goes with SchedulInfoList on the next method; the list starts with whatever
	 * the SchedulInfoList constructor puts in it.
	 */
	@Override
	public FCSchedulInfo createFCSchedulInfo(final int version) {

		return new FCSchedulInfo();
	}

	@Override
	public SchedulInfoList createSchedulInfoList(final int version) {

		return new SchedulInfoList();
	}

	/**
	 * The three Effective creators each return their own class; none of them is derived from an
	 * existing document, prompt or provider here.
	 */
	@Override
	public EffectiveDocProperty createEffectiveDocProperty(final int version) {

		return new EffectiveDocProperty();
	}

	@Override
	public EffectivePrompt createEffectivePrompt(final int version) {

		return new EffectivePrompt();
	}

	@Override
	public EffectiveDataProvider createEffectiveDataProvider(final int version) {

		return new EffectiveDataProvider();
	}

	@Override
	public LicenseInfo createLicenseInfo(final int version) {

		return new LicenseInfo();
	}

	@Override
	public ObjectRight createObjectRight(final int version) {

		return new ObjectRight();
	}

	@Override
	public CustomMappedAttribute createCustomMappedAttribute(final int version) {

		return new CustomMappedAttribute();
	}

	@Override
	public CustomMappedAttributeList createCustomMappedAttributeList(final int version) {

		return new CustomMappedAttributeList();
	}

	@Override
	public ObjectSecurityLevel createObjectSecurityLevel(final int version) {

		return new ObjectSecurityLevel();
	}

	/**
	 * The connection types come as three kinds (DataConnection, CCIS, CommonConnection), each with
	 * its own spec class; a caller must pair an object with its matching spec creator, since
	 * nothing here links them.
	 */
	@Override
	public DataConnection createDataConnection(final int version) {

		return new DataConnection();
	}

	@Override
	public CCIS createCCIS(final int version) {

		return new CCIS();
	}

	@Override
	public CommonConnection createCommonConnection(final int version) {

		return new CommonConnection();
	}

	@Override
	public DataConnectionSpec createDataConnectionSpec(final int version) {

		return new DataConnectionSpec();
	}

	@Override
	public CCISSpec createCCISSpec(final int version) {

		return new CCISSpec();
	}

	@Override
	public CommonConnectionSpec createCommonConnectionSpec(final int version) {

		return new CommonConnectionSpec();
	}

	/**
	 * ConnectionList and ConnectionManagementResult are shared by all three connection kinds and
	 * are not tied to any one of them.
	 */
	@Override
	public ConnectionList createConnectionList(final int version) {

		return new ConnectionList();
	}

	@Override
	public ConnectionManagementResult createConnectionManagementResult(final int version) {

		return new ConnectionManagementResult();
	}

	/**
	 * DSL list creators take version without final, unlike most methods above; this makes no
	 * difference to callers because the parameter is never read.
	 */
	@Override
	public DSLFileList createDSLFileList(int version) {

		return new DSLFileList();
	}

	@Override
	public DSLPrincipalList createDSLPrincipalList(int version) {

		return new DSLPrincipalList();
	}

	@Override
	public PQueryList createPQueryList(int version) {

		return new PQueryList();
	}

	/**
	 * The declared type is the DSLUniverse interface and the object built is DSLUniverseImpl. The
	 * body throws nothing, but because the override declares RepoAccessException, any caller using
	 * this method must still catch or declare that checked exception.
	 */
	@Override
	public DSLUniverse createDSLUniverse(int version) throws RepoAccessException {

		return new DSLUniverseImpl();
	}

	/**
	 * The four DSL file creators from here follow the same pattern: an interface return type, a
	 * matching Impl class constructed, and a declared RepoAccessException that this body never
	 * raises.
	 */
	@Override
	public DSPFile createDSPFile(int version) throws RepoAccessException {

		return new DSPFileImpl();
	}

	@Override
	public DSOFile createDSOFile(int version) throws RepoAccessException {

		return new DSOFileImpl();
	}

	@Override
	public BSPFile createBSPFile(int version) throws RepoAccessException {

		return new BSPFileImpl();
	}

	@Override
	public BSOFile createBSOFile(int version) throws RepoAccessException {

		return new BSOFileImpl();
	}

	/**
	 * DSLPrincipal and the methods after it declare no checked exception, so callers need no
	 * handler for them.
	 */
	@Override
	public DSLPrincipal createDSLPrincipal(int version) {

		return new DSLPrincipal();
	}

	/**
	 * PQuery goes with PQueryList above; building a query object does not add it to any list.
	 */
	@Override
	public PQuery createPQuery(int version) {
		return new PQuery();
	}

	@Override
	public DSLLightUniverse createDSLLightUniverse(int version) {
		return new DSLLightUniverse();
	}

	@Override
	public DSLLightUniverseList createDSLLightUniverseList(int version) {
		return new DSLLightUniverseList();
	}

	/**
	 * DataProviderFile, its list and DPRelationInfo are created independently; relations between
	 * providers are not set up here.
	 */
	@Override
	public DataProviderFile createDataProviderFile(final int version) {

		return new DataProviderFile();
	}

	@Override
	public DataProviderFileList createDataProviderFileList(final int version) {

		return new DataProviderFileList();
	}

	@Override
	public DPRelationInfo createDPRelationInfo(final int version) {

		return new DPRelationInfo();
	}

	/**
	 * The BIVariant group follows the same object, list, result and spec layout as categories and
	 * folders, each returned bare with version ignored.
	 */
	@Override
	public BIVariant createBIVariant(int version) {

		return new BIVariant();
	}

	@Override
	public BIVariantList createBIVariantList(int version) {

		return new BIVariantList();
	}

	@Override
	public BIVariantManagementResult createBIVariantManagementResult(int version) {

		return new BIVariantManagementResult();
	}

	@Override
	public BIVariantSpec createBIVariantSpec(int version) {

		return new BIVariantSpec();
	}


	/**
	 * ItemPropertyValue and ItemPropertyValueList have their own classes, but the map keyed by
	 * string for item property values uses the general MapStringSerializable class.
	 */
	@Override
	public ItemPropertyValue createItemPropertyValue(int version) {

		return new ItemPropertyValue();
	}

	/**
	 * Same runtime class as createMapStringSerializable returns; a caller cannot tell the two
	 * results apart by class.
	 */
	@Override
	public MapStringSerializable createMapStringItemPropertyValue(int version) {

		return new MapStringSerializable();
	}

	@Override
	public Item createItem(int version) {

		return new Item();
	}

	/**
	 * ItemList is generic but declared here without a type argument, so the diamond's inferred
	 * argument is lost at the return, and callers get a raw ItemList without element type checks.
	 */
	@Override
	public ItemList createItemList(int version) {

		return new ItemList<>();
	}

	@Override
	public ItemBlob createItemBlob(int version) {

		return new ItemBlob();
	}

	@Override
	public ItemBlobList createItemBlobList(int version) {

		return new ItemBlobList();
	}

	@Override
	public ItemManagementResult createItemManagementResult(int version) {

		return new ItemManagementResult();
	}

	/**
	 * createItems and createItemsNode build ItemsTree and ItemsTreeNode, which are different
	 * classes from the ItemTree and ItemTreeNode built further down; picking the wrong pair gives
	 * an object of the other class.
	 */
	@Override
	public ItemsTree createItems(int version) {
		return new ItemsTree();
	}

	@Override
	public ItemsTreeNode createItemsNode(int version) {
		return new ItemsTreeNode();
	}

	@Override
	public ItemPropertyValueList createItemPropertyValueList(int version) {
		return new ItemPropertyValueList();
	}

	/**
	 * The criteria creators build nodes for a criteria structure one piece at a time; combining
	 * CriteriaNode, Criteria and the three criterion kinds into a whole is left to the caller.
	 */
	@Override
    public CriteriaNode createCriteriaNode(int version) {
		return new CriteriaNode();
	}

	@Override
    public Criteria createCriteria(int version) {
		return new Criteria();
	}
	
	@Override
    public ComparisonCriterion createComparisonCriterion(int version) {
		return new ComparisonCriterion();
	}

	@Override
    public RelationalCriterion createRelationalCriterion(int version) {
		return new RelationalCriterion();
	}

	@Override
    public PermissionCriterion createPermissionCriterion(int version) {
		return new PermissionCriterion();
	}

	/**
	 * ItemTree, NodeObject and ItemTreeNode are each built separately; this method does not attach
	 * nodes to the tree.
	 */
	@Override
    public ItemTree createItemTree(int version) {
		return new ItemTree();
	}

	@Override
    public NodeObject createNodeObject(int version) {
		return new NodeObject();
	}

	@Override
    public ItemTreeNode createItemTreeNode(int version) {
		return new ItemTreeNode();
	}

	/**
	 * Comment and CommentList are created bare, and no comment is placed into the new list.
	 */
	@Override
	public Comment createComment(int version) {
		return new Comment();
	}

	@Override
	public CommentList createCommentList(int version) {
		return new CommentList();
	}

	/**
	 * The method name says result but the class built is CommentResponse, so callers holding the
	 * return value work with CommentResponse members.
	 */
	@Override
	public CommentResponse createCommentResult(int version) {
		return new CommentResponse();
	}
}
