/*
 * Combines a relation with two criteria into one clause of the form Literal("A", "B"). Literal is
 * the relation's literal, and A and B are the clauses of the relationship node and the criteria
 * node. Each node builds its own clause, so relational criteria can nest to any depth. Callers can
 * hand in ready CriteriaNodes, or bare Criterion objects, which init wraps in new nodes made by
 * the resource factory.
 */
package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.IResourceFactory;
import com.bo.repo_proxy.REPOMarshallingVersion;
import com.crystaldecisions.sdk.occa.infostore.IInfoStore;

public class RelationalCriterion
	implements Criterion
{
	/**
	 * Leaves all three fields null, so getClause throws NullPointerException until init or the
	 * setters fill them.
	 */
	public RelationalCriterion() 
	{}
	
	public RelationalCriterion(Relation relation, Criterion relationship, Criterion criterion)
	{		
		init(relation, relationship, criterion);
	}
	
	public RelationalCriterion(Relation relation, CriteriaNode relationshipNode, CriteriaNode criteriaNode)
	{		
		init(relation, relationshipNode, criteriaNode);
	}	
	
	/**
	 * Stores the given node references as they are, so later changes to those nodes show up in
	 * this criterion's clause.
	 */
	public void init(Relation relation, CriteriaNode relationshipNode, CriteriaNode criteriaNode)
	{
		this.relation = relation;
		
		this.relationshipNode = relationshipNode;
		this.criteriaNode = criteriaNode;		
	}

	
	/**
	 * Each call creates two new nodes for the current marshalling version and replaces any earlier
	 * nodes.
	 */
	public void init(Relation relation, Criterion relationship, Criterion criterion)
	{
		this.relation = relation;
		
		this.relationshipNode = IResourceFactory.instance().createCriteriaNode(REPOMarshallingVersion.REPO_MARSHALLING_CURRENT_VERSION);
		this.relationshipNode.setCriterion(relationship);
		
		this.criteriaNode = IResourceFactory.instance().createCriteriaNode(REPOMarshallingVersion.REPO_MARSHALLING_CURRENT_VERSION);
		this.criteriaNode.setCriterion(criterion);		
	}
	
	/*------------------------------------------------------------------------------------------------------------------
	Criterion interface
	------------------------------------------------------------------------------------------------------------------*/
	public String getClause(IInfoStore infoStore)
	 throws Exception
	{
		StringBuffer clause = new StringBuffer();

		// Goes through the getters rather than the fields, so overriding a getter changes what is
		// written.
		clause.append(getRelation().getLiteral());
		clause.append("(");
		// The inner clause is placed between double quotes. For example, relation literal L with
		// inner clauses A and B gives L("A", "B").
		clause.append("\"");
		clause.append(getRelationshipNode().getClause(infoStore));
		clause.append("\"");
		clause.append(", ");
		clause.append("\"");
		clause.append(getCriteriaNode().getClause(infoStore));
		clause.append("\"");
		clause.append(")");

		return clause.toString();
	}
	
	/*------------------------------------------------------------------------------------------------------------------
	Properties
	------------------------------------------------------------------------------------------------------------------*/

	public Relation getRelation()
	{
		return this.relation;
	}

	public CriteriaNode getRelationshipNode()
	{
		return this.relationshipNode;
	}

	public CriteriaNode getCriteriaNode()
	{
		return this.criteriaNode;
	}

	public void setRelation(Relation relation)
	{
		this.relation = relation;
	}

	public void setRelationshipNode(CriteriaNode relationshipNode)
	{
		this.relationshipNode = relationshipNode;
	}

	public void setCriteriaNode(CriteriaNode criteriaNode)
	{
		this.criteriaNode = criteriaNode;
	}
	
	/*------------------------------------------------------------------------------------------------------------------
	Data members
	------------------------------------------------------------------------------------------------------------------*/
	protected Relation relation;
	/**
	 * All three fields are null until set, and getClause needs all three.
	 */
	protected CriteriaNode relationshipNode;
	protected CriteriaNode criteriaNode;

	@Override	
	public int type(){return RELATIONAL_CRITERION;}
}
