/*
 * Wraps a root ItemsTreeNode and answers child, count and leaf queries for any Object, giving
 * null, 0 or true when the value is not an ItemsTreeNode. Placement scans the tree from the root
 * in preorder for the first node whose isChildNode accepts the given node, falling back to the
 * root. The no-argument constructor leaves _root null, so setRoot must run before findParent,
 * insertNode or processOrphans.
 */
package com.bo.repo_proxy.serialization;

import java.util.Enumeration;

public class ItemsTree
{
  public ItemsTreeNode _root;

  public ItemsTree()
  {
    _root=null;
  }

  public ItemsTree(ItemsTreeNode root)
  {
    setRoot(root);
  }

  public void setRoot(ItemsTreeNode root)
  {
    if(root==null)
    {
      throw new IllegalArgumentException("null root");
    }
    _root=root;
  }

  public ItemsTreeNode getRoot()
  {
    return _root;
  }

  /**
   * Matches with equals and returns the first hit; a parent that is not an ItemsTreeNode has count
   * 0 and gives -1.
   */
  public int getIndexOfChild(Object parent,Object child)
  {
    for(int i=0;i<getChildCount(parent);i++)
    {
      if(getChild(parent,i).equals(child))
      {
        return i;
      }
    }
    return -1;
  }

  public Object getChild(Object node,int idx)
  {
    if(node instanceof ItemsTreeNode)
    {
      return ((ItemsTreeNode)node).getChildAt(idx);
    }
    else
    {
      return null;
    }
  }

  public int getChildCount(Object node)
  {
    if(node instanceof ItemsTreeNode)
    {
      return ((ItemsTreeNode)node).getChildCount();
    }
    return 0;
  }

  public boolean isLeaf(Object node)
  {
    if(node instanceof ItemsTreeNode)
    {
      return ((ItemsTreeNode)node).isLeaf();
    }
    else
    {
      return true;
    }
  }

  public void insertNodeInto(ItemsTreeNode newChild,ItemsTreeNode parent,int index)
  {
    parent.insert(newChild,index);
  }

  public void removeNodeFromParent(ItemsTreeNode node)
  {
    node.removeFromParent();
  }

  public ItemsTreeNode[] getPathToRoot(ItemsTreeNode node)
  {
    return getPathToRoot(node,0);
  }

  /**
   * Depth counts the steps up from the start node; the null past the root sizes the array, and
   * each frame fills its slot from the end. For root R with child C, the array has length 2, with
   * R at 0 and C at 1.
   */
  protected ItemsTreeNode[] getPathToRoot(ItemsTreeNode node,int depth)
  {
    if(node==null)
    {
      if(depth==0)
      {
        return null;
      }
      else
      {
        return new ItemsTreeNode[depth];
      }
    }
    else
    {
      ItemsTreeNode[] path=getPathToRoot(node.getParent(),depth+1);
      path[path.length-depth-1]=node;
      return path;
    }
  }

  public ItemsTreeNode findParent(ItemsTreeNode node) throws Exception
  {
    Enumeration e=_root.preorderEnumeration();
    while(e.hasMoreElements())
    {
      ItemsTreeNode itn=(ItemsTreeNode)e.nextElement();
      if(itn.isChildNode(node))
      {
        return itn;
      }
    }
    // The root is returned when no node claims the child, and processOrphans relies on that to
    // leave the orphan in place.
    return _root;
  }

  public void insertNode(ItemsTreeNode node) throws Exception
  {
    ItemsTreeNode itn=findParent(node);
    itn.add(node);
  }

  public void processOrphans() throws Exception
  {
    Enumeration orphans=_root.orphans();
    while(orphans.hasMoreElements())
    {
      ItemsTreeNode orphan=(ItemsTreeNode)orphans.nextElement();
      ItemsTreeNode itn=findParent(orphan);
      if(itn!=_root)
      {
        orphan.removeFromParent();
        itn.add(orphan);
      }
    }
  }

}
