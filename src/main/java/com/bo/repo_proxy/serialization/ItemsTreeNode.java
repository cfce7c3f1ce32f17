package com.bo.repo_proxy.serialization;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.NoSuchElementException;
import java.util.Stack;
import java.util.Vector;

/**
 * Mutable tree of Item nodes. Each node keeps a parent link and an ordered child vector, and every
 * query walks those links on each call.
 */
public class ItemsTreeNode {

	/**
	 * Parent node
	 */
	protected ItemsTreeNode _parent;

	/**
	 * Children vector
	 */
	protected Vector<ItemsTreeNode> _children;

	/**
	 * SDK enter point item
	 */
	protected Item _item;

	public ItemsTreeNode() {
		_parent = null;
		_children = new Vector<ItemsTreeNode>();		
		this._item = null;
	}

	public void setItem(Item item) {
		this._item = item;
	}

	/**
	 * Add new ItemsTreeNode
	 */
	public void add(ItemsTreeNode child) {
		if (child == null) {
			throw new IllegalArgumentException();
		}
		_children.add(child);
		child.setParent(this);
	}

	/**
	 * Return this node's parent or null if this node has no parent.
	 */
	public ItemsTreeNode getParent() {
		return _parent;
	}

	/**
	 * Remove the child at int
	 */
	public void remove(int index) {
		_children.remove(index).setParent(null);
	}

	/**
	 * Remove the subtree rooted at node from the tree.
	 */
	public void remove(ItemsTreeNode node) {
		// Matches by identity because equals is not overridden.
		if (_children.remove(node))
			node.setParent(null);
	}

	/**
	 * Insert child in this node the specific index
	 */
	public void insert(ItemsTreeNode node, int index) {
		_children.insertElementAt(node, index);
		node.setParent(this);
	}

	/**
	 * Return the path from the root, to get to this node.
	 */
	public ItemsTreeNode[] getPath() {
		// Ordered root first and this node last; for root -> a -> b, b.getPath() gives [root, a,
		// b].
		return getPathToRoot(this, 0);
	}

	/**
	 * Return the children of this node that are orphans. If there are none,
	 * returns an empty Enumeration.
	 */
	public Enumeration orphans() throws Exception {
		// Exceptions from isOrphan, such as a child with no item, propagate to the caller.
		if (_children.size() == 0)
			return EMPTY_ENUMERATION;

		Vector<ItemsTreeNode> orphans = new Vector<ItemsTreeNode>();

		for (Enumeration child = _children.elements(); child.hasMoreElements();) {

			ItemsTreeNode itn = (ItemsTreeNode) child.nextElement();

			if(itn.isOrphan()) {
				orphans.add(itn);
			}
		}

		if (orphans.size() == 0)
			return EMPTY_ENUMERATION;

		return orphans.elements();
	}

	/**
	 * Return the children of this node. If this node has no children, returns
	 * an empty Enumeration.
	 */
	public Enumeration children() {
		if (_children.size() == 0)
			return EMPTY_ENUMERATION;
		return _children.elements();
	}
	
	/**
	 * Set node's parent
	 */
	public void setParent(ItemsTreeNode node) {
		_parent = node;
	}

	/**
	 * Return the child at index
	 */
	public ItemsTreeNode getChildAt(int index) {
		return _children.elementAt(index);
	}

	/**
	 * Return children's count
	 */
	public int getChildCount() {
		return _children.size();
	}

	/**
	 * Return the index of the specific child
	 */
	public int getIndex(ItemsTreeNode node) {
		return _children.indexOf(node);
	}
	
	/**
	 * Set a sdk Item to the node
	 */
	public void setNodeObject(Item item) {
		this._item = item;
	}

	/**
	 * Return the sdk Item of the node
	 */
	public Item getItem() {
		return _item;
	}

	/**
	 * Remove the node from its parent
	 */
	public void removeFromParent() {
		// On a root _parent is null, so this throws NullPointerException.
		_parent.remove(this);
		_parent = null;
	}

	/**
	 * Remove all children
	 */
	public void removeAllChildren() {
		_children.removeAllElements();
	}

	/**
	 * Return true if the node is an ancestor, otherwise return false
	 */
	public boolean isNodeAncestor(ItemsTreeNode node) {
		// A node counts as its own ancestor; the walk goes up from this node.
		if (node == null) {
			return false;
		} else {
			ItemsTreeNode current = this;
			while (current != null && current != node) {
				current = current.getParent();
			}
			return current == node;
		}
	}

	/**
	 * Return true if the node is a descendant, otherwise return false
	 */
	public boolean isNodeDescendant(ItemsTreeNode node) {
		// A node counts as its own descendant; the walk goes up from the given node.
		if (node == null) {
			return false;
		} else {
			ItemsTreeNode current = node;
			while (current != null && current != this) {
				current = current.getParent();
			}
			return current == this;
		}
	}

	/**
	 * Return their common ancestor. Returns null if no ancestor can be found.
	 */
	public ItemsTreeNode getSharedAncestor(ItemsTreeNode node) {
		// Collects this node and all its ancestors, then returns the first node on the other
		// node's upward chain found in that list. That is the deepest shared ancestor; a null
		// argument gives null.
		ItemsTreeNode current = this;

		ArrayList<ItemsTreeNode> list = new ArrayList<ItemsTreeNode>();
		while (current != null) {
			list.add(current);
			current = current.getParent();
		}

		current = node;
		while (current != null) {
			if (list.contains(current))
				return current;
			current = current.getParent();
		}

		return null;
	}

	/**
	 * Return true if the node is related
	 */
	public boolean isNodeRelated(ItemsTreeNode node) {
		// Two nodes are related exactly when they share a root.
		return (node != null) && (node.getRoot() == this.getRoot());
	}

	/**
	 * Return depth of given node.
	 */
	public int getDepth() {
		// Counts edges down to the deepest leaf, so a leaf gives 0 and a node whose children are
		// all leaves gives 1. The stack holds the child index taken at each level below this node.
		if (_children.size() == 0)
			return 0;
		Stack<Integer> stack = new Stack<Integer>();

		stack.push(new Integer(0));
		ItemsTreeNode node = this.getChildAt(0);

		int maxDepth = 0;
		int depth = 1;
		while (stack.empty() == false) {
			if (node.getChildCount() != 0) {
				node = node.getChildAt(0);
				stack.push(new Integer(0));
				depth++;
				continue;
			}
			if (depth > maxDepth) {
				maxDepth = depth;
			}
			// climb back up until a node with an unvisited child is found
			int n;
			int i;
			// Each step up pops one level's index. Reaching this node with no children left
			// empties the stack and ends the outer loop.
			do {
				node = node.getParent();
				n = node.getChildCount();
				i = stack.pop().intValue() + 1;
				depth--;
			} while (i >= n && node != this);
			if (i < n) {
				node = node.getChildAt(i);
				stack.push(new Integer(i));
				depth++;
			}
		}

		return maxDepth;
	}
	
	/**
	 * Return the level in the tree.
	 */
	public int getLevel() {
		// Starts at -1 so that a root yields 0.
		int level = -1;
		ItemsTreeNode node = this;
		do {
			node = node.getParent();
			level++;
		} while (node != null);
		return level;
	}

	/**
	 * Internal method
	 */
	protected ItemsTreeNode[] getPathToRoot(ItemsTreeNode node, int depth) {
		// The array is sized at the top, where depth equals the number of nodes, and filled from
		// the end on the way back. For a node at level 2 the array has length 3 and the root lands
		// at index 0.
		if (node == null) {
			return (depth == 0) ? null : new ItemsTreeNode[depth];
		} else {
			ItemsTreeNode[] path = getPathToRoot(node.getParent(), depth + 1);
			path[path.length - depth - 1] = node;
			return path;
		}
	}

	/**
	 * Return the array of user objects for all the nodes in the path, from root
	 * to this node.
	 */
	public Item[] getNodeObjectPath() {
		// Never null here, because this node is the first entry.
		ItemsTreeNode[] path = getPathToRoot(this, 0);
		Item[] items = new Item[path.length];

		for (int index = 0; index < path.length; index++) {
			items[index] = path[index].getItem();
		}

		return items;
	}

	/**
	 * Return the root of the tree
	 */
	public ItemsTreeNode getRoot() {
		ItemsTreeNode current = this;
		ItemsTreeNode parent = current.getParent();

		while (parent != null) {
			current = parent;
			parent = current.getParent();
		}

		return current;
	}

	/**
	 * Return true if this node is the root of the tree
	 */
	public boolean isRoot() {
		return _parent == null;
	}

	/**
	 * Return the node that follows this node in a preorder traversal of this
	 * node's tree.
	 */
	public ItemsTreeNode getNextNode() {
		// Preorder successor: the first child, else the next sibling of the nearest node up the
		// chain that has one. Null after the last node.
		if (getChildCount() != 0) {
			return getChildAt(0);
		}

		ItemsTreeNode node = this;
		ItemsTreeNode sibling;
		do {
			sibling = node.getNextSibling();
			node = node.getParent();
		} while ((sibling == null) && (node != null));

		return sibling;
	}

	/**
	 * Return the node that precedes this node in a preorder traversal of this
	 * node's tree. Returns null if there is no preceding node.
	 * 
	 */
	public ItemsTreeNode getPreviousNode() {
		ItemsTreeNode sibling;

		if (_parent == null) {
			return null;
		}

		// A first child is preceded by its parent.
		sibling = getPreviousSibling();

		if (sibling == null) {
			return _parent;
		}

		// The previous sibling's deepest last descendant is the last node of that subtree in
		// preorder.
		if (sibling.getChildCount() != 0) {
			return sibling.getLastLeaf();
		}

		return sibling;
	}

	/**
	 * Return an enumeration that traverses the subtree rooted at this node
	 */
	public Enumeration preorderEnumeration() {
		return new PreorderEnumeration(this);
	}

	/**
	 * Return an enumeration that traverses the subtree rooted at this node
	 */
	public Enumeration postorderEnumeration() {
		return new PostorderEnumeration(this);
	}

	/**
	 * Return an enumeration that traverses the subtree rooted at this node
	 */
	public Enumeration breadthFirstEnumeration() {
		return new BreadthFirstEnumeration(this);
	}

	/**
	 * Return an enumeration that traverses the subtree rooted at this node
	 */
	public Enumeration depthFirstEnumeration() {
		// Same as postorder: children before their parent, root last.
		return postorderEnumeration();
	}

	/**
	 * Return an Enumeration that follows the path from the ancestor.
	 */
	public Enumeration pathFromAncestorEnumeration(ItemsTreeNode ancestor) {
		if (ancestor == null) {
			throw new IllegalArgumentException();
		}

		ItemsTreeNode current = this;

		Vector<ItemsTreeNode> nodes = new Vector<ItemsTreeNode>();

		nodes.add(this);

		// Prepending builds the list from the ancestor down to this node. If the ancestor is not
		// on the chain the walk ends at null and the check below throws.
		while (current != ancestor && current != null) {
			current = current.getParent();
			nodes.add(0, current);
		}

		if (current != ancestor) {
			throw new IllegalArgumentException();
		}

		return nodes.elements();
	}

	/**
	 * Return true if child is a child of this node
	 */
	public boolean isNodeChild(ItemsTreeNode node) {
		if (node == null) {
			return false;
		}
		return (node.getParent() == this);
	}

	/**
	 * Return the first child of this node
	 */
	public ItemsTreeNode getFirstChild() {
		// Throws NoSuchElementException when there are no children, as getLastChild does.
		return _children.firstElement();
	}

	/**
	 * Return the last child of this node
	 */
	public ItemsTreeNode getLastChild() {
		return _children.lastElement();
	}

	/**
	 * Return the child in this node's child array that immediately follows node.
	 */
	public ItemsTreeNode getChildAfter(ItemsTreeNode node) {
		// Returns null for the last child.
		if (node == null || node.getParent() != this) {
			throw new IllegalArgumentException();
		}

		int index = getIndex(node);

		++index;
		if (index == getChildCount()) {
			return null;
		}

		return getChildAt(index);
	}

	/**
	 * Return the child in this node's child array that immediately precedes node.
	 *
	 */
	public ItemsTreeNode getChildBefore(ItemsTreeNode node) {
		if (node == null || node.getParent() != this) {
			throw new IllegalArgumentException();
		}

		int index = getIndex(node);

		--index;
		if (index < 0) {
			return null;
		}

		return getChildAt(index);
	}

	/**
	 * Check whether this node's item is not a child of its parent node's item
	 * @return true if orphan
	 */
	public boolean isOrphan() throws Exception {
		// A root is never an orphan. Otherwise the item's parent cuid is compared with the parent
		// node's item cuid, and a missing item throws.
		if( this._parent == null)
			return false;
		Item itemParent = getParent().getItem();
		String pCuid = getItem().getParentCuid();
		return (pCuid.equals(itemParent.getCuid()) == false);
	}

	/**
	 * Decided by item cuids alone, so this can be true for a node not attached under this one.
	 */
	public boolean isChildNode(ItemsTreeNode child) throws Exception {
		if(child == null) return false;
		Item childItem = child.getItem();
		String pCuid = childItem.getParentCuid();
		return pCuid.equals(getItem().getCuid());
	}

	/**
	 * Return true if this node is a sibling of anotherNode
	 */
	public boolean isNodeSibling(ItemsTreeNode anotherNode) {
		if (anotherNode == null) {
			return false;
		}
		return (anotherNode.getParent() == this.getParent())
				&& (getParent() != null);
	}

	/**
	 * Return the number of siblings of this node.
	 */
	public int getSiblingCount() {
		// The count includes this node, so a root gives 1.
		if (_parent == null) {
			return 1;
		} else {
			return _parent.getChildCount();
		}
	}

	/**
	 * Return this node's next sibling
	 */
	public ItemsTreeNode getNextSibling() {
		if (_parent == null) {
			return null;
		}

		// Linear scan of the parent's children, so walking all siblings costs quadratic time.
		int index = _parent.getIndex(this);
		index++;
		if (index == _parent.getChildCount()) {
			return null;
		} else {
			return _parent.getChildAt(index);
		}
	}

	/**
	 * Return this node's previous sibling
	 */
	public ItemsTreeNode getPreviousSibling() {
		if (_parent == null) {
			return null;
		}

		int index = _parent.getIndex(this);
		index--;
		if (index < 0) {
			return null;
		} else {
			return _parent.getChildAt(index);
		}
	}

	/**
	 * Return true if this node is a leaf
	 */
	public boolean isLeaf() {
		return (_children.size() == 0);
	}

	/**
	 * Return true if this node is a folder
	 */
	public boolean isFolder() throws Exception {
		// These three kinds count as folders. A node without an item throws.
		String kind = _item.getKind();
		return (kind.equals("Folder") || kind.equals("FavoritesFolder") || kind
				.equals("Inbox")) ;
	}

	/**
	 * Return the first leaf of the subtree
	 */
	public ItemsTreeNode getFirstLeaf() {
		ItemsTreeNode node = this;

		while (node.getChildCount() > 0) {
			node = node.getChildAt(0);
		}

		return node;
	}

	/**
	 * Return the last leaf of the subtree
	 */
	public ItemsTreeNode getLastLeaf() {
		ItemsTreeNode node = this;
		int n = node.getChildCount();
		while (n > 0) {
			node = node.getChildAt(n - 1);
			n = node.getChildCount();
		}

		return node;
	}

	/**
	 * Not yet supported: always returns null.
	 */
	public ItemsTreeNode getNextLeaf() {
		return null;
	}

	/**
	 * Not yet supported: always returns null.
	 */
	public ItemsTreeNode getPreviousLeaf() {
		return null;
	}

	/**
	 * Return the total number of leaves that are descended from this node.
	 */
	public int getLeafCount() {
		// This node is counted when it is a leaf itself, so a lone node gives 1.
		int count = 0;

		ItemsTreeNode node;
		Enumeration e = depthFirstEnumeration();
		while (e.hasMoreElements()) {
			node = (ItemsTreeNode) e.nextElement();
			if (node.isLeaf()) {
				count++;
			}
		}

		return count;
	}

	/**
	 * One shared, stateless instance returned for every empty child list.
	 */
	public static final Enumeration EMPTY_ENUMERATION = EmptyEnumeration.getInstance();

	/**
	 * Children are queued only when their parent is returned, so the tree is read lazily while the
	 * walk goes on.
	 */
	static class BreadthFirstEnumeration implements Enumeration {
		LinkedList<ItemsTreeNode> queue;

		BreadthFirstEnumeration(ItemsTreeNode rootNode) {
			super();
			queue = new LinkedList<ItemsTreeNode>();
			queue.add(rootNode);
		}

		public boolean hasMoreElements() {
			return (!queue.isEmpty());
		}

		public Object nextElement() {
			if (queue.isEmpty()) {
				throw new NoSuchElementException("No more elements left.");
			}

			ItemsTreeNode node = queue.removeFirst();
			Enumeration children = node.children();

			while (children.hasMoreElements()) {
				queue.add((ItemsTreeNode) children.nextElement());
			}

			return node;
		}
	}

	/**
	 * Keeps one child enumeration per open level. The next node is found one step ahead so that
	 * hasMoreElements is a null check.
	 */
	static class PreorderEnumeration implements Enumeration {
		ItemsTreeNode next;
		Stack childrenEnums = new Stack();

		PreorderEnumeration(ItemsTreeNode rootNode) {
			super();
			next = rootNode;
			childrenEnums.push(rootNode.children());
		}

		public boolean hasMoreElements() {
			return next != null;
		}

		public Object nextElement() {
			if (next == null) {
				throw new NoSuchElementException("No more elements left.");
			}

			Object current = next;
			Enumeration children = (Enumeration) childrenEnums.peek();
			next = traverse(children);

			return current;
		}

		/**
		 * Exhausted enumerations are popped until one has a child left. An empty stack means the
		 * whole subtree has been returned.
		 */
		private ItemsTreeNode traverse(Enumeration children) {
			if (children.hasMoreElements()) {
				ItemsTreeNode child = (ItemsTreeNode) children.nextElement();
				childrenEnums.push(child.children());
				return child;
			} else {
				childrenEnums.pop();
				if (childrenEnums.isEmpty()) {
					return null;
				}

				return traverse((Enumeration) childrenEnums.peek());
			}
		}

	}

	/**
	 * The nodes stack runs parallel to childrenEnums. Each call descends to the first unvisited
	 * leaf and returns the top node, so the root comes last.
	 */
	static class PostorderEnumeration implements Enumeration {
		Stack<ItemsTreeNode> nodes = new Stack<ItemsTreeNode>();
		Stack childrenEnums = new Stack();

		PostorderEnumeration(ItemsTreeNode rootNode) {
			super();
			nodes.push(rootNode);
			childrenEnums.push(rootNode.children());
		}

		public boolean hasMoreElements() {
			return (!nodes.isEmpty());
		}

		public Object nextElement() {
			if (nodes.isEmpty()) {
				throw new NoSuchElementException("No more elements left!");
			}

			Enumeration children = (Enumeration) childrenEnums.peek();
			return traverse(children);
		}

		private Object traverse(Enumeration children) {
			if (children.hasMoreElements()) {
				ItemsTreeNode node = (ItemsTreeNode) children.nextElement();

				nodes.push(node);
				Enumeration newChildren = node.children();
				childrenEnums.push(newChildren);
				return traverse(newChildren);
			}

			childrenEnums.pop();
			Object next = nodes.peek();
			nodes.pop();
			return next;
		}
	}
}
