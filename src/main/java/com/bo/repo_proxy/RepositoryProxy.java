/*
 * Builds one shared entry point to the repository: a session registry plus a set of facades, each
 * created with a back-reference to this proxy so they can reach one another through its getters.
 * Every constructor first runs initProxy to create the registry and facades, then initializes the
 * static IResourceFactory with the supplied factory. Failures in that static initialization are
 * printed and then surface as a generic Exception. getSessionRegistry looks up sessions by token
 * and returns null instead of throwing.
 */
package com.bo.repo_proxy;

public class RepositoryProxy {
   /**
    * Protected, so subclasses use the same registry instance that SessionFacade receives.
    */
   protected SessionRegistry _sessionRegistry = null;

   private FolderFacade _folderFacade;
   private DocumentFacade _documentFacade;
   private UniverseFacade _universeFacade;
   private CategoryFacade _categoryFacade;
   private SessionFacade _sessionFacade;
   private IndexFacade _indexFacade;
   private BOMM _bomm;
   private DSLFacade _dslFacade;
   private ConnectionFacade _connectionFacade;
   private CommentFacade _commentFacade;

   public RepositoryProxy() throws Exception {
      // Uses a default ResourceFactory, and IResourceFactory.init is called without the properties
      // flag.
      this(new ResourceFactory());
   }

   public RepositoryProxy(boolean bInitPathesFromProperties) throws Exception {
      this(new ResourceFactory(), bInitPathesFromProperties);
   }

   public RepositoryProxy(IResourceFactory resourceFactory) throws Exception {
      _folderFacade = null;
      _documentFacade = null;
      _universeFacade = null;
      _categoryFacade = null;
      _sessionFacade = null;
      _indexFacade = null;
      _bomm = null;
      _dslFacade = null;
      _connectionFacade = null;
      _commentFacade = null;

      // The facades are created before IResourceFactory.init runs, so facade constructors execute
      // before the resource factory is set up.
      initProxy();

      try {
         // Any Throwable is caught, Errors included. The original is only printed, and callers
         // receive an Exception that does not carry it as the cause.
         IResourceFactory.init(resourceFactory);
      } catch (Throwable ex) {
         ex.printStackTrace();

         throw new Exception(
               "RepositoryProxy::RepositoryProxy Resource Factory initialization exception");
      }
   }

   public RepositoryProxy(IResourceFactory resourceFactory,
         boolean bInitPathesFromProperties) throws Exception {
      _folderFacade = null;
      _documentFacade = null;
      _universeFacade = null;
      _categoryFacade = null;
      _sessionFacade = null;
      _indexFacade = null;
      _bomm = null;
      _dslFacade = null;
      _connectionFacade = null;

      initProxy();

      try {
         // With false, this takes the same path as the single-argument constructor.
         if (bInitPathesFromProperties) {
            IResourceFactory.init(resourceFactory, bInitPathesFromProperties);
         } else {
            IResourceFactory.init(resourceFactory);
         }
      } catch (Throwable ex) {
         ex.printStackTrace();

         throw new Exception(
               "RepositoryProxy::RepositoryProxy Resource Factory initialization exception");
      }
   }

   private void initProxy() throws Exception {
      // The registry must exist before the facades are created, because SessionFacade is handed
      // this same instance.
      _sessionRegistry = new SessionRegistry();
      // Each facade receives this proxy while the proxy's constructor is still running. No other
      // code in this class reassigns these fields, so the getters return these same instances
      // afterwards.
      _folderFacade = new FolderFacade(this);
      _documentFacade = new DocumentFacade(this);
      _categoryFacade = new CategoryFacade(this);
      _universeFacade = new UniverseFacade(this);
      _sessionFacade = new SessionFacade(this, _sessionRegistry);
      _indexFacade = new IndexFacade(this);
      _bomm = new BOMM(this);
      _dslFacade = new DSLFacade(this);
      _connectionFacade = new ConnectionFacade(this);
      _commentFacade = new CommentFacade(this);
   }

   public FolderFacade getFolderFacade() {
      return _folderFacade;
   }

   public DocumentFacade getDocumentFacade() {
      return _documentFacade;
   }

   public UniverseFacade getUniverseFacade() {
      return _universeFacade;
   }

   public CategoryFacade getCategoryFacade() {
      return _categoryFacade;
   }

   public SessionFacade getSessionFacade() {
      return _sessionFacade;
   }

   public IndexFacade getIndexFacade() {
      return _indexFacade;
   }

   public BOMM getBOMM() {
      return _bomm;
   }

   public DSLFacade getDSLFacade() {
      return _dslFacade;
   }

   public ConnectionFacade getConnectionFacade() {
      return _connectionFacade;
   }

   public CommentFacade getCommentFacade() {
      return _commentFacade;
   }

   /**
    * Returns null when the registry lookup throws. The exception is printed and not rethrown, so
    * callers cannot tell a failed lookup from a null result.
    */
   public InternalSessionInfo getSessionRegistry(String token) {
      InternalSessionInfo iSessionInfo = null;

      try {
         iSessionInfo = this._sessionRegistry.get(token);
      } catch (Exception ex) {
         ex.printStackTrace();
      }

      return iSessionInfo;
   }
}
