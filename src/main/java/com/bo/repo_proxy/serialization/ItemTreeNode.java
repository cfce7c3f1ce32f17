package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.IResourceFactory;
import com.bo.repo_proxy.REPOMarshallingVersion;
import com.bo.repo_proxy.RepoProxyConstants;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.NoSuchElementException;
import java.util.Stack;
import java.util.Vector;

/**
 * A node in a tree of NodeObjects. Structure is held twice: in the parent's _children vector and
 * in each child's _parent link. Downward walks read the lists and upward walks read the links, so
 * the two must agree. The ids inside the node objects form a third, separate parent relation, used
 * by isOrphan and isChildNode.
 */
public class ItemTreeNode
{

  protected ItemTreeNode _parent=null;

  protected Vector _children=new Vector();

  protected NodeObject _nodeObject=null;

  public ObjectRights _rights=IResourceFactory.instance().createObjectRights(REPOMarshallingVersion.REPO_MARSHALLING_CURRENT_VERSION);

  /**
   * Shared instance returned wherever a node has nothing to enumerate, so empty results allocate
   * nothing.
   */
  public static final Enumeration EMPTY_ENUMERATION=EmptyEnumeration.getInstance();

  public ItemTreeNode()
  {
  }

  public ItemTreeNode(NodeObject nodeObject)
  {
    _nodeObject=nodeObject;
  }

  /**
   * Adds a new child to this.
   * @param child the node to add
   * @throws IllegalArgumentException if the node null
   */
  public void add(ItemTreeNode child)
  {
    if(child==null)
      throw new IllegalArgumentException();
    // Both the list entry and the back link are set here. The remove and insert methods touch only
    // the list.
    _children.add(child);
    child.setParent(this);
  }

  public ItemTreeNode getParent()
  {
    return _parent;
  }

  /**
   * Changes only the child list; the removed child's parent link is left as it was.
   */
  public void remove(int index)
  {
    _children.remove(index);
  }

  public void remove(ItemTreeNode node)
  {
    _children.remove(node);
  }

  /**
   * Places the node in the list only; its parent link is not set here.
   */
  public void insert(ItemTreeNode node,int index)
  {
    _children.insertElementAt(node,index);
  }

  /**
   * Returns an array of all the ItemTreeNodes the receiver is contained in.
   *
   * @return an array of all the ItemTreeNodes the receiver is contained in.
   */
  public ItemTreeNode[] getPath()
  {
    // The root comes first and this node last. Never null, because this is non-null.
    return getPathToRoot(this,0);
  }

  /**
   * Checks direct children only, not deeper descendants. The result is a copy, so callers may move
   * the returned nodes while enumerating it.
   */
  public Enumeration orphans()
  {
    if(_children.size()==0)
      return EMPTY_ENUMERATION;

    Vector orphans=new Vector();
    Enumeration child=_children.elements();
    while(child.hasMoreElements())
    {
      ItemTreeNode itn=(ItemTreeNode)child.nextElement();
      if(itn.isOrphan())
        orphans.add(itn);
    }
    if(orphans.size()==0)
      return EMPTY_ENUMERATION;
    return orphans.elements();
  }

  /// Enumerating ///
  public Enumeration children()
  {
    if(_children.size()==0)
      return EMPTY_ENUMERATION;
    return _children.elements();
  }

  public void setParent(ItemTreeNode node)
  {
    _parent=node;
  }

  public ItemTreeNode getChildAt(int index)
  {
    return (ItemTreeNode)_children.elementAt(index);
  }

  public int getChildCount()
  {
    return _children.size();
  }

  public int getIndex(ItemTreeNode node)
  {
    return _children.indexOf(node);
  }

  public void setNodeObject(NodeObject nodeObject)
  {
    _nodeObject=nodeObject;
  }

  /**
   * Returns the user NodeObject for this node.
   * @return the NodeObject associated with this node.
   */
  public NodeObject getNodeObject()
  {
    return _nodeObject;
  }

  public void removeFromParent()
  {
    // Must not be called on a root: _parent is used before it is cleared, so a null parent throws
    // NullPointerException.
    _parent.remove(this);
    _parent=null;
  }

  /**
   * Removes all children of this node.
   */
  public void removeAllChildren()
  {
    _children.removeAllElements();
  }

  /**
   * Returns true if <code>node</code> is an ancestor of this node --
   * if it is this node, this node's parent, or an ancestor of this
   * node's parent. (Note that a node is considered an ancestor
   * of itself.) If node is null, this method
   * returns false. This operation is at worst O(h) where h is the
   * distance from the root to <code>node</code>.
   *
   * @param node  node to test as an ancestor of this node
   * @return true if this node is a descendant of <code>node</code>
   * @see #isNodeDescendant
   * @see #getSharedAncestor
   */
  public boolean isNodeAncestor(ItemTreeNode node)
  {
    if(node==null)
      return false;

    ItemTreeNode current=this;
    while(current!=null&&current!=node)
    {
      current=current.getParent();
    }
    return current==node;
  }

  /**
   * Returns true if <code>node</code> is a descendant of this node --
   * if it is this node, one of this node's children, or a descendant of one
   * of this node's children. Note that a node is considered a descendant
   * of itself. If node is null, returns false. This operation is at worst
   * O(h) where h is the distance from the root to <code>node</code>.
   *
   * @param node node to test as descendant of this node
   * @return true if this node is an ancestor of <code>node</code>
   * @see #isNodeAncestor
   * @see #getSharedAncestor
   */
  public boolean isNodeDescendant(ItemTreeNode node)
  {
    if(node==null)
      return false;

    ItemTreeNode current=node;
    while(current!=null&&current!=this)
    {
      current=current.getParent();
    }
    return current==this;
  }

  /**
   * Returns the nearest common ancestor to this node and <code>node</code>.
   * Returns null, if no such ancestor exists -- if this node and
   * <code>node</code> are in different trees or if <code>node</code> is null.
   * A node is considered an ancestor of itself.
   *
   * @param node node to find common ancestor with
   *
   * @return nearest ancestor common to this node and <code>node</code>,
   *    or null if none
   * @see #isNodeAncestor
   * @see #isNodeDescendant
   */
  public ItemTreeNode getSharedAncestor(ItemTreeNode node)
  {
    // Collects this node and all its ancestors, then climbs from node. The first node already
    // collected is the nearest common ancestor. A null node skips the second loop and yields null.
    ItemTreeNode current=this;
    ArrayList list=new ArrayList();
    while(current!=null)
    {
      list.add(current);
      current=current.getParent();
    }
    current=node;
    while(current!=null)
    {
      if(list.contains(current))
      {
        return current;
      }
      current=current.getParent();
    }
    return null;
  }

  /**
   * Returns true if <code>node</code> is in the same tree as this node.
   * Returns false if this node and <code>node</code> have no ancestors
   * in common or if <code>node</code> is null.
   * @param node node to test for relation to this node
   * @return true if <code>node</code> shares the root of this node
   * @see #isNodeAncestor
   * @see #isNodeDescendant
   */
  public boolean isNodeRelated(ItemTreeNode node)
  {
    if(node==null)
      return false;
    return node.getRoot()==getRoot();
  }

  /**
   * Returns the depth of the tree rooted at this node -- the longest
   * distance from this node to a leaf. If this node has no children,
   * zero is returned.
   *
   * @return the depth of the tree rooted at this node
   */
  public int getDepth()
  {
    if(_children.size()==0)
      return 0;

    // Each stack entry is the index of the current node within its parent, one entry per level
    // below this node, so depth always equals the stack size. The walk climbs through parent
    // links, so every descendant's _parent must point to the node whose list holds it. Example:
    // this -> A -> B, plus a leaf C beside A, gives 2.
    Stack stack=new Stack();

    stack.push(new Integer(0));

    int maxDepth=0;

    int depth=1;

    ItemTreeNode node=getChildAt(0);
    while(!stack.empty())
    {

      if(node.getChildCount()!=0)
      {
        node=node.getChildAt(0);
        stack.push(new Integer(0));
        depth++;
        continue;
      }
      if(depth>maxDepth)
      {
        maxDepth=depth;
      }

      int childCount=0;
      int currentChildIndex=0;
      // Climbs until an ancestor has an unvisited child or this node is reached, popping the level
      // left behind at each step.
      do
      {
        node=node.getParent();
        childCount=node.getChildCount();
        currentChildIndex=((Integer)stack.pop()).intValue()+1;
        depth--;

      }
      while(currentChildIndex>=childCount&&node!=this);

      if(currentChildIndex<childCount)
      {
        node=node.getChildAt(currentChildIndex);
        stack.push(new Integer(currentChildIndex));
        depth++;
      }
    }

    return maxDepth;
  }

  /**
   * Returns the number of levels above this node -- the distance from
   * the root to this node. If this node is the root, returns 0.
   *
   * @return the number of levels above this node
   * @see #getDepth
   */
  public int getLevel()
  {
    // Starts at -1 so that the root, whose first step reaches null, counts 0; a child of the root
    // counts 1.
    int count=-1;
    ItemTreeNode node=this;
    do
    {
      node=node.getParent();
      count++;
    }
    while(node!=null);
    return count;
  }

  /**
   *Get the Nodes between the
   *searchNode and the root.
   *The searchNodes' path containtmend.
   *@return An array of TreeNodes or null if path not exists
   */
  protected ItemTreeNode[] getPathToRoot(ItemTreeNode node,int depth)
  {
    // depth counts the nodes already passed on the way up, so at the null above the root it equals
    // the path length. The array is allocated there and filled on the way back. A null start gives
    // null. Example: a node two levels below the root reaches null with depth 3, giving 3 slots;
    // the node goes to slot 3-0-1 = 2 and the root to slot 0.
    if(node==null)
    {

      // At least one entry in path, in most cases more
      if(depth==0)
      {
        return null;
      }
      return new ItemTreeNode[depth];
    }
    ItemTreeNode[] path=getPathToRoot(node.getParent(),depth+1);
    path[path.length-depth-1]=node;
    return path;
  }

  /**
   *  Get the NodeObjects between the
   *  searchNode and the root.
   *  The searchNodes' path containtmend.
   *  @return An array of NodeObjects
   */
  public NodeObject[] getNodeObjectPath()
  {
    // this is never null, so the path has at least one entry.
    ItemTreeNode[] path=getPathToRoot(this,0);
    NodeObject[] nodeObjects=new NodeObject[path.length];
    for(int index=0;index<path.length;index++)
    {
      nodeObjects[index]=path[index].getNodeObject();
    }
    return nodeObjects;
  }

  /**
   * Returns the root of the tree that contains this node. The root is the
   * ancestor with a null parent.
   *
   * @return the root of the tree that contains this node
   * @see #isNodeAncestor
   */
  public ItemTreeNode getRoot()
  {
    ItemTreeNode current=this;
    ItemTreeNode check=current.getParent();
    while(check!=null)
    {
      current=check;
      check=current.getParent();
    }
    return current;
  }

  /**
   * Returns true if the receiver is a root node - if it doesn't have a parent.
   * @return true if the receiver is a root node, false otherwise.
   */
  public boolean isRoot()
  {
    return _parent==null;
  }

  /**
   * Returns the node that follows this node in a preorder traversal of this
   * node's tree. Returns null if this node is the last node of the traversal or
   * is not in a tree.
   *
   * @return the node that follows this node in a preorder traversal, or null if
   * this node is last.
   */
  public ItemTreeNode getNextNode()
  {
    // Preorder successor: the first child if there is one, else the next sibling of this node or
    // of the nearest ancestor that has one. The climb is not bounded by any subtree, so it can
    // return nodes outside the subtree a walk began in.
    if(getChildCount()!=0)
    {
      return getChildAt(0);
    }

    ItemTreeNode sibling;
    ItemTreeNode node=this;
    do
    {
      sibling=node.getNextSibling();
      node=node.getParent();
    }
    while(sibling==null&&node!=null);
    return sibling;
  }

  /**
   * Returns the node that precedes this node in a preorder traversal of this
   * node's tree. Returns null if this node is the first node of the traversal
   * -- the root of a tree.
   *
   * @return the node that precedes this node in a preorder traversal, or null if
   *          this node is the first.
   */
  public ItemTreeNode getPreviousNode()
  {
    if(_parent==null)
      return null;
    // Preorder predecessor: the previous sibling's last leaf, or the parent when this is the first
    // child.
    ItemTreeNode sibling=getPreviousSibling();
    if(sibling==null)
      return _parent;
    if(sibling.getChildCount()!=0)
    {
      return sibling.getLastLeaf();
    }
    else
    {
      return sibling;
    }
  }

  public Enumeration preorderEnumeration()
  {
    return new PreorderEnumeration(this);
  }

  public Enumeration postorderEnumeration()
  {
    return new PostorderEnumeration(this);
  }

  public Enumeration breadthFirstEnumeration()
  {
    return new BreadthFirstEnumeration(this);
  }

  public Enumeration depthFirstEnumeration()
  {
    // Depth-first here means postorder: children come before their parent, and the starting node
    // comes last.
    return postorderEnumeration();
  }

  public Enumeration pathFromAncestorEnumeration(ItemTreeNode node)
  {
    if(node==null)
    {
      throw new IllegalArgumentException();
    }
    ItemTreeNode current=this;
    Vector nodes=new Vector();

    nodes.add(this);

    // Climbs from this node, inserting each ancestor at the front, so the result runs from node
    // down to this, both ends included. If node is neither this node nor one of its ancestors, the
    // climb runs past the root and the check below throws.
    while(current!=node&&current!=null)
    {
      current=current.getParent();
      nodes.add(0,current);
    }

    if(current==node)
    {
      return nodes.elements();
    }
    throw new IllegalArgumentException();
  }

  public boolean isNodeChild(ItemTreeNode node)
  {
    if(node==null)
    {
      return false;
    }
    return node.getParent()==this;
  }

  /**
   * Returns the first child of the receiver.
   *
   * @return the first child of the receiver.
   * @exception NoSuchElementException if the receiver has no children.
   */
  public ItemTreeNode getFirstChild()
  {
    return (ItemTreeNode)_children.firstElement();
  }

  /**
   * Returns the last child of the receiver.
   *
   * @return the last child of the receiver.
   * @exception NoSuchElementException if the receiver has no children.
   */
  public ItemTreeNode getLastChild()
  {
    return (ItemTreeNode)_children.lastElement();
  }

  /**
   * Returns the child of the receiver immediately after node, where
   * node must be a child of the receiver. Returns null if node is the
   * last child. I.e. - if node is last child, there is no childAfter it, so return null
   *
   * @param node a child of the receiver.
   * @return the child of the receiver immediately after node.
   *  Returns null if node is the last child.
   * @exception IllegalArgumentException if node is null or is not a child of
   *            the receiver.
   */
  public ItemTreeNode getChildAfter(ItemTreeNode node)
  {
    // Membership is checked by the parent link, while the position comes from the child list, so
    // both must agree.
    if(node==null||node.getParent()!=this)
    {
      throw new IllegalArgumentException();
    }

    int index=getIndex(node)+1; // Get next index
    if(index==getChildCount())
    {
      return null;
    }
    return getChildAt(index);
  }

  /**
   * Returns the child of the receiver immediately before node, where
   * node must be a child of the receiver. Returns null if node is the
   * first child. I.e., if node is the first child, there is no childBefore
   * it, so return null.
   *
   * @param node a child of the receiver.
   * @return the child of the receiver immediately before node.
   *  Returns null if node is the first child.
   * @exception IllegalArgumentException if node is null or is not a child of
   *            the receiver.
   */
  public ItemTreeNode getChildBefore(ItemTreeNode node){
    if (node == null || node.getParent()!=this) {
        throw new IllegalArgumentException();
    }
    
    int index = getIndex(node)-1;   // Back up one index.
    if (index < 0) {
        return null;
    }
    return getChildAt(index);
  }

  public boolean isOrphan(){
    if (_parent == null) {
        // No parent yet, so return false; we're not an orphan
        // If we have a parent, then does the parent.id == our parentID? If not we're an orphan
        return false;
    }
    // Uses the ids in the node objects, not the links. A node is an orphan when its parent id
    // differs from the id of the node it currently hangs under. Both node objects must be
    // non-null.
    return getNodeObject().getParentid()!=getParent().getNodeObject().getId();
  }

  public boolean isChildNode(ItemTreeNode node){
    if (node == null) {
        return false;
    }
    // Compares ids only, so this can be true for a node that is not attached anywhere. Both node
    // objects must be non-null.
    return node.getNodeObject().getParentid()==getNodeObject().getId();  // Check the ID's
  }

  public boolean isNodeSibling(ItemTreeNode node){
    if (node == null){
        return false;
    }
    // Two roots are not siblings, and a root is not its own sibling. Any attached node is its own
    // sibling.
    return node.getParent()==getParent() && getParent()!=null;
  }

  public int getSiblingCount(){
    if (_parent == null) {
        // A root counts itself as its only sibling; otherwise the count includes this node.
        return 1;
    } else {
        return _parent.getChildCount();
    }
  }

  public ItemTreeNode getNextSibling(){
    if(_parent==null)
      return null;
    int index=_parent.getIndex(this)+1; // Get next index.
    if(index==_parent.getChildCount())
      return null;
    return _parent.getChildAt(index);
  }

  public ItemTreeNode getPreviousSibling(){
    if(_parent==null)
      return null;
    int index=_parent.getIndex(this)-1; 
    if(index<0)
      return null;
    return _parent.getChildAt(index);
  }
  
  public boolean isLeaf(){
    return (_children.size()==0); 
  }
  
  public boolean isFolder(){
    // Requires a node object; a node built with the empty constructor throws here.
    return (_nodeObject.getType()==RepoProxyConstants.Types.FOLDER_TYPE.getKey() || 
    		_nodeObject.getType()==RepoProxyConstants.Types.FAVORITEFOLDER_TYPE.getKey() ||
    		_nodeObject.getType()==RepoProxyConstants.Types.INBOX_TYPE.getKey());
  }
  
  public ItemTreeNode getFirstLeaf(){
    ItemTreeNode node = this;
    while(node.getChildCount() > 0){
      node = node.getChildAt(0);
    }
    return node;
  }
  
  public ItemTreeNode getLastLeaf(){
    ItemTreeNode node = this;
    int childCount = node.getChildCount();
    while(childCount > 0){
      node = node.getChildAt(childCount - 1);
      childCount = node.getChildCount();
    }
    return node;
  }
  
  public ItemTreeNode getNextLeaf(){
    // Not yet supported.
    return null;
  }
  
  public ItemTreeNode getPreviousLeaf(){
    // Not yet supported.
    return null;
  }
  
  public int getLeafCount() {
    int count = 0;
    // Counts the leaves in this subtree, including this node when it has no children, so the
    // result is at least 1.
    Enumeration enumeration = depthFirstEnumeration();
    while (enumeration.hasMoreElements()) {
        ItemTreeNode node = (ItemTreeNode)enumeration.nextElement();
        if (node.isLeaf()) {
            count++;
        }
    }
    return count;
  }

  /**
   * Children are queued only when their parent is returned, so nodes come out level by level, left
   * to right.
   */
  static class BreadthFirstEnumeration implements Enumeration{

    LinkedList queue=new LinkedList();

    BreadthFirstEnumeration(ItemTreeNode node)
    {
      queue.add(node);
    }

    /* Implementation of the Enumeration interface */
    public boolean hasMoreElements()
    {
      return !queue.isEmpty();
    }

    public Object nextElement()
    {
      if(queue.isEmpty())
      {
        throw new NoSuchElementException("No more elements left.");
      }

      ItemTreeNode node=(ItemTreeNode)queue.removeFirst();
      Enumeration children=node.children();
      while(children.hasMoreElements())
      {
        queue.add(children.nextElement());
      }
      return node;
    }
  }

  /**
   * Enumerates the nodes of a subtree in preorder.
   *
   */
  static class PreorderEnumeration implements Enumeration{
    /**
     * The node to return next, computed one step ahead, so hasMoreElements only tests it for null.
     */
    ItemTreeNode next;

    /**
     * One child enumeration per node on the path from the start node to next. The top one yields
     * next's first child.
     */
    Stack childrenEnums=new Stack();

    PreorderEnumeration(ItemTreeNode node)
    {
      next=node;
      childrenEnums.push(node.children());
    }

    public boolean hasMoreElements()
    {
      return next!=null;
    }

    public Object nextElement()
    {
      if(next==null)
      {
        throw new NoSuchElementException("No more elements left.");
      }
      Object current=next;
      Enumeration children=(Enumeration)childrenEnums.peek();
      next=traverse(children);
      return current;
    }

    private ItemTreeNode traverse(Enumeration children)
    {
      ItemTreeNode child;
      if(children.hasMoreElements())
      {
        child=(ItemTreeNode)children.nextElement();
        childrenEnums.push(child.children());
        return child;
      }
      else
      {
        // This level is exhausted, so drop back to the parent's enumeration. An empty stack means
        // the start node's subtree is done. Recursion depth grows with tree height.
        childrenEnums.pop();
        if(childrenEnums.isEmpty())
        {
          return null;
        }
        else
        {
          return traverse((Enumeration)childrenEnums.peek());
        }
      }
    }
  }

  static class PostorderEnumeration implements Enumeration{
    /**
     * nodes and childrenEnums grow and shrink together: each node on the current path sits beside
     * the enumeration of its remaining children.
     */
    Stack nodes=new Stack();

    Stack childrenEnums=new Stack();

    PostorderEnumeration(ItemTreeNode node)
    {
      nodes.push(node);
      childrenEnums.push(node.children());
    }

    /* Implementation of the Enumeration interface */
    public boolean hasMoreElements()
    {
      return !nodes.isEmpty();
    }

    public Object nextElement()
    {
      if(nodes.isEmpty())
      {
        throw new NoSuchElementException("No more elements left!");
      }
      Enumeration children=(Enumeration)childrenEnums.peek();
      return traverse(children);
    }

    /**
     * Descends through the first unreturned child at each level until it meets a node with no
     * children left, then pops and returns that node. The start node is returned last.
     */
    private Object traverse(Enumeration children)
    {
      if(children.hasMoreElements())
      {
        ItemTreeNode node=(ItemTreeNode)children.nextElement();
        nodes.push(node);
        Enumeration newChildren=node.children();
        childrenEnums.push(newChildren);
        return traverse(newChildren);
      }
      else
      {
        childrenEnums.pop();
        Object next=nodes.peek();
        nodes.pop();
        return next;
      }
    }
  }

}
