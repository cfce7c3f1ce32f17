/*
 * Identifies a repository object by the key that _type selects: a numeric id, a cuid, a parent id
 * plus a name, or a combined form that may hold several of these. Outside the combined form, each
 * setter switches the type and clears the other keys. Each getter throws when its key does not
 * belong to the current type. The key, together with any kinds, becomes a query filter, either as
 * a text where clause or as a criteria node tree built through the resource factory. equals and
 * hashCode compare on whichever key both sides hold.
 */
package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.IResourceFactory;
import com.bo.repo_proxy.REPOMarshallingVersion;
import com.bo.repo_proxy.RepoProxyConstants;

import java.util.Collection;
import java.util.Vector;

public class ObjectIdentifier {
	public final static int UNDEFINED_TYPE = 0;
	public final static int ID_TYPE = 1;
	public final static int CUID_TYPE = 2;
	public final static int NAME_TYPE = 3;
	public final static int COMBINED_TYPE = 4;
	public final static int NEW_NAME_TYPE = 5;

	protected int _id = -1;
	protected String _cuid = "";
	protected int _parentId = -1;
	protected String _name = "";
	/**
	 * Starts undefined, so an identifier made with the no-argument constructor is reported empty
	 * by isEmpty.
	 */
	protected int _type = UNDEFINED_TYPE;
	/**
	 * Kind names that narrow the match to those SI_KIND values; when the collection is empty, the
	 * filter has no kind condition.
	 */
	protected Collection _kinds = new Vector();

	public ObjectIdentifier() {
	}

	public ObjectIdentifier(int id) {
		_id = id;
		_parentId = -1;
		_type = ID_TYPE;
	}

	public ObjectIdentifier(String cuid) {
		_cuid = cuid;
		_id = -1;
		_parentId = -1;
		_type = CUID_TYPE;
	}

	@Deprecated
	public ObjectIdentifier(int parentId, String name) {
		_parentId = parentId;
		_name = name;
		_id = -1;
		_type = NAME_TYPE;
	}
	
	public ObjectIdentifier(int parentId, String name, String kind) {
		_parentId = parentId;
		_name = name;
		addKind(kind);
		_id = -1;
		_type = NAME_TYPE;
	}


	public ObjectIdentifier(int id, String cuid, String name, int parentId) {
		_id = id;
		_cuid = cuid;
		_name = name;
		_parentId = parentId;
		_type = COMBINED_TYPE;
	}

	/**
	 * Keeps every field as it is; from then on, the setters only overwrite their own key instead
	 * of clearing the others.
	 */
	public void setCombinedType() {
		_type = COMBINED_TYPE;
	}

	/**
	 * Example: new ObjectIdentifier("abc").setId(5) becomes ID_TYPE with an empty cuid, while a
	 * combined identifier keeps its cuid and only _id changes.
	 */
	public ObjectIdentifier setId(int id) {
		if (_type != COMBINED_TYPE) {
			_type = ID_TYPE;
			_cuid = "";
			_parentId = -1;
			_name = "";
		}
		_id = id;
		return this;
	}

	public ObjectIdentifier setCuid(String cuid) {
		if (_type != COMBINED_TYPE) {
			_type = CUID_TYPE;
			_id = -1;
			_parentId = -1;
			_name = "";
		}
		_cuid = cuid;
		return this;
	}

	/**
	 * The parent id is written in both branches, because it belongs to the name key.
	 */
	public ObjectIdentifier setName(String name, int parentId) {
		if (_type != COMBINED_TYPE) {
			_type = NAME_TYPE;
			_id = -1;
			_cuid = "";
		}
		_parentId = parentId;
		_name = name;
		return this;
	}

	public int getId() throws Exception {
		if (_type == COMBINED_TYPE || _type == ID_TYPE) {
			return this._id;
		}
		throw new Exception("ObjectIdentifier::getId : type mismatch");
	}

	public String getCuid() throws Exception {
		if (_type == COMBINED_TYPE || _type == CUID_TYPE) {
			return _cuid;
		}
		throw new Exception("ObjectIdentifier::getCuid : type mismatch");
	}

	public int getParentId() throws Exception {
		if (_type == COMBINED_TYPE || _type == NAME_TYPE
				|| _type == NEW_NAME_TYPE) {
			return _parentId;
		}
		throw new Exception("ObjectIdentifier::getParentId : type mismatch");
	}

	public String getName() throws Exception {
		if (_type == COMBINED_TYPE || _type == NAME_TYPE
				|| _type == NEW_NAME_TYPE) {
			return _name;
		}
		throw new Exception("ObjectIdentifier::getName : type mismatch");
	}

	public int getType() {
		return this._type;
	}

	public void addKind(String kind) {
		_kinds.add(kind);
	}

	public void addKinds(Collection kinds) {
		_kinds.addAll(kinds);
	}

	public Collection getKinds() {
		return _kinds;
	}

	/**
	 * With kinds Folder and Inbox and cuid X, this yields (SI_KIND='Folder' OR SI_KIND='Inbox')
	 * AND SI_CUID='X'; a single kind gets no parentheses. Values pass through
	 * RepoProxyConstants.escape.
	 */
	public String whereClause() {
		String clause = "";

		if (_kinds.size() != 0) {
			boolean isMulti = (_kinds.size() == 1) ? false : true;
			if (isMulti)
				clause += "(";

			boolean isFirst = true;

			java.util.Iterator iter = _kinds.iterator();
			while (iter.hasNext()) {

				if (isFirst)
					isFirst = false;
				else { // not first
					clause += " OR ";
				}
				clause += "SI_KIND='" + RepoProxyConstants.escape(String.valueOf(iter.next())) + "'";
			}

			if (isMulti)
				clause += ")";
		}

		// For a combined identifier, the joining AND is added only when one of its keys is valid,
		// since otherwise no key condition follows.
		if ((_kinds.size() != 0) && (_type != COMBINED_TYPE || hasValidCuid() || hasValidId() || hasValidNameAndParent()))
			clause += " AND ";

		// For a combined identifier the cuid is tried first, then the id, then parent and name,
		// whereas toCriteriaNode tries the id first. An id or parent id of -1 or 0 counts as
		// unset.
		if (_type == CUID_TYPE
				|| (_type == COMBINED_TYPE && _cuid.isEmpty() == false))
			clause += "SI_CUID='" + RepoProxyConstants.escape(String.valueOf(_cuid)) + "'";
		else if (_type == ID_TYPE || (_type == COMBINED_TYPE && _id != -1 && _id != 0))
			clause += "SI_ID=" + _id;
		else if (_type == NAME_TYPE || _type == NEW_NAME_TYPE || (_type == COMBINED_TYPE
				&& _name.isEmpty() == false && _parentId != -1 && _parentId != 0))
			clause += "SI_PARENTID=" + _parentId + " AND " +
			          "SI_NAME='" + RepoProxyConstants.escape(_name) + "'";

		return clause;
	}

	/**
	 * Filters for the children of the identified object; a name or combined identifier gives an
	 * empty string.
	 */
	public String parentWhereClause() {
		if (_type == CUID_TYPE) {
			return "SI_PARENT_CUID='" + RepoProxyConstants.escape(String.valueOf(_cuid)) + "'";
		} else if (_type == ID_TYPE) {
			return "SI_PARENTID=" + _id;
		}
		return "";
	}

	/**
	 * Stricter than the hasValid checks: the id and parent id must be positive. For example,
	 * ID_TYPE with _id 0 passes no test and falls through to the last line, which returns true.
	 */
	public boolean isEmpty() {
		if (_type == UNDEFINED_TYPE) 
			return true;
		
		if (_type == ID_TYPE && _id > 0)
			return false;
		
		if (_type == CUID_TYPE && _cuid.isEmpty() == false)
			return false;
		
		if ((_type == NAME_TYPE || _type == NEW_NAME_TYPE) && _name.isEmpty() == false && _parentId > 0)
			return false;
		
		if (_type == COMBINED_TYPE && _id > 0)
			return false;
		
		if (_type == COMBINED_TYPE && _cuid.isEmpty() == false)
			return false;
		
		if (_type == COMBINED_TYPE && _name.isEmpty() == false && _parentId > 0)
			return false;
		
		// unknown types are never considered empty
		return _type >= UNDEFINED_TYPE && _type <= NEW_NAME_TYPE;
	}

	/**
	 * With kinds, the root gets an OR node of SI_KIND equality leaves plus a separate key node.
	 * The id is tried first, then the cuid, then parent and name.
	 */
	public CriteriaNode toCriteriaNode() {
		CriteriaNode criteriaNode = IResourceFactory.instance().createCriteriaNode(REPOMarshallingVersion.REPO_MARSHALLING_CURRENT_VERSION);
		CriteriaNode keyNode = criteriaNode;

		if (_kinds.size() != 0) {
			CriteriaNode kindNode = IResourceFactory.instance().createCriteriaNode(REPOMarshallingVersion.REPO_MARSHALLING_CURRENT_VERSION);
			kindNode.setLogicalOperator(LogicalOperator.OR);
			java.util.Iterator iter = _kinds.iterator();
			while (iter.hasNext()) {
				CriteriaNode n = IResourceFactory.instance().createCriteriaNode(REPOMarshallingVersion.REPO_MARSHALLING_CURRENT_VERSION);
				// Each kind must be a String here or the cast throws, while whereClause accepts
				// any object through String.valueOf.
				n.setCriterion("SI_KIND", ComparisonOperator.EQUAL, (String) iter.next());
				kindNode.addChild(n);
			}
			criteriaNode.addChild(kindNode);
			// the key goes to a leaf of its own: a node with children ignores its criterion
			keyNode = IResourceFactory.instance().createCriteriaNode(REPOMarshallingVersion.REPO_MARSHALLING_CURRENT_VERSION);
			criteriaNode.addChild(keyNode);
		}

		if (hasValidId()) {
			keyNode.setCriterion("SI_ID", ComparisonOperator.EQUAL, Integer.valueOf(_id));
		} else if (hasValidCuid()) {
			keyNode.setCriterion("SI_CUID", ComparisonOperator.EQUAL, _cuid);
		} else if (hasValidNameAndParent()) {
			CriteriaNode n1 = IResourceFactory.instance().createCriteriaNode(REPOMarshallingVersion.REPO_MARSHALLING_CURRENT_VERSION);
			CriteriaNode n2 = IResourceFactory.instance().createCriteriaNode(REPOMarshallingVersion.REPO_MARSHALLING_CURRENT_VERSION);

			n1.setCriterion("SI_PARENTID", ComparisonOperator.EQUAL, Integer.valueOf(_parentId));
			n2.setCriterion("SI_NAME", ComparisonOperator.EQUAL, _name);

			criteriaNode.addChildren(n1, n2);
		}

		return criteriaNode;
	}

	/**
	 * Only -1 and 0 mean unset here, so an id such as -5 counts as valid.
	 */
	private boolean hasValidId() {
		return ((_type == ID_TYPE || _type == COMBINED_TYPE) && _id != -1 && _id != 0);
	}

	private boolean hasValidCuid() {
		return ((_type == CUID_TYPE || _type == COMBINED_TYPE) && _cuid != null && !_cuid.isEmpty());
	}

	private boolean hasValidNameAndParent() {
		return ((_type == NAME_TYPE || _type == NEW_NAME_TYPE || _type == COMBINED_TYPE) && _name != null
				&& !_name.isEmpty()
				&& _parentId != -1
				&& _parentId != 0);
	}

	/**
	 * equals matches on whichever key both sides hold, so two equal identifiers may share no
	 * field: all those holding a key hash alike. One holding none equals nothing.
	 */
	@Override
	public int hashCode() {
		if (hasValidId() || hasValidCuid() || hasValidNameAndParent())
			return 1;
		final int prime = 31;
		int result = 1;
		result = prime * result + ((_cuid == null) ? 0 : _cuid.hashCode());
		result = prime * result + _id;
		result = prime * result + ((_kinds == null) ? 0 : _kinds.hashCode());
		result = prime * result + ((_name == null) ? 0 : _name.hashCode());
		result = prime * result + _parentId;
		result = prime * result + _type;
		return result;
	}

	/**
	 * The first key held by both sides decides the result. Two combined identifiers with id 5 and
	 * different cuids are therefore equal.
	 */
	@Override
	public boolean equals(Object o) {
		
		if (o instanceof ObjectIdentifier) {
			ObjectIdentifier oi = (ObjectIdentifier) o;
			
			if (this.hasValidId() && oi.hasValidId()) {
				return _id == oi._id;
			} else if (this.hasValidCuid() && oi.hasValidCuid()) {
				return _cuid.equals(oi._cuid);
			} else if (this.hasValidNameAndParent() && oi.hasValidNameAndParent()) {
				return _name.equals(oi._name) && _parentId == oi._parentId;
			}
		}
		return false;
	}
}
