package com.bo.repo_proxy.serialization;

import java.util.Enumeration;

/**
 * ItemsTree's shape over ItemTreeNode, cut to the members used: holds a root and places nodes by
 * matching their parent ids through findParent.
 */
public class ItemTree
{
  public ItemTreeNode _root;

  public ItemTree()
  {
    _root=null;
  }

  public void setRoot(ItemTreeNode root)
  {
    if(root==null)
    {
      throw new IllegalArgumentException("null root");
    }
    _root=root;
  }

  /**
   * Scans the whole tree in preorder and returns the first node that isChildNode accepts for node.
   * Falls back to the root when none matches. Requires a root to be set.
   */
  public ItemTreeNode findParent(ItemTreeNode node) throws Exception
  {
    Enumeration e=_root.preorderEnumeration();
    while(e.hasMoreElements())
    {
      ItemTreeNode itn=(ItemTreeNode)e.nextElement();
      if(itn.isChildNode(node))
      {
        return itn;
      }
    }
    return _root;
  }

  public void insertNode(ItemTreeNode node) throws Exception
  {
    ItemTreeNode itn=findParent(node);
    itn.add(node);
  }

  public void processOrphans() throws Exception
  {
    Enumeration orphans=_root.orphans();
    while(orphans.hasMoreElements())
    {
      ItemTreeNode orphan=(ItemTreeNode)orphans.nextElement();
      ItemTreeNode itn=findParent(orphan);
      // Orphans whose parent resolves to the root stay where they are.
      if(itn!=_root)
      {
        orphan.removeFromParent();
        itn.add(orphan);
      }
    }
  }

}
