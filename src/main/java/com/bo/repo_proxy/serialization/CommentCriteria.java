/*
 * Describes how comments are filtered and sorted: qualifier values keyed by
 * CommentQualifierAttribute and sort directions keyed by CommentAttributes. Three static
 * EquivalenceMaps, built once at class load from pairs of commentary-library enums and local
 * enums, pair sort order, sort attribute and qualifier attribute across the two sets.
 */
package com.bo.repo_proxy.serialization;

import com.bo.repo_proxy.EquivalenceMap;
import com.sap.businessobjects.commentary.common.CommentQualifier;
import com.sap.businessobjects.commentary.common.SortParam;

import java.util.HashMap;
import java.util.LinkedHashMap;

public class CommentCriteria {
    static public final EquivalenceMap<SortParam.SortOrder, OrderBy> sortOrder;

    static
    {
        // Each row is one pair, library value first and local value second, and the map is built
        // through the raw EquivalenceMap type.
        final Object[][]                                              tmp = { {SortParam.SortOrder.SORTORDER_ASCENDING,  OrderBy.ASC},
                                                                              {SortParam.SortOrder.SORTORDER_DESCENDING, OrderBy.DESC}};
        sortOrder = new EquivalenceMap(tmp);
    }


    static public final EquivalenceMap<SortParam.SortAttribute, CommentAttributes> sortAttribute;

    static
    {
        final Object[][]                                                      tmp = { {SortParam.SortAttribute.SORTATTRIBUTE_CREATIONTIME,      CommentAttributes.CREATION_TIME},
                                                                                      {SortParam.SortAttribute.SORTATTRIBUTE_LASTMODIFIEDTIME, CommentAttributes.UPDATE_TIME}};
        final SortParam.SortAttribute                                         defaultSortAttr = SortParam.SortAttribute.SORTATTRIBUTE_LASTMODIFIEDTIME;
        final CommentAttributes                                               defaultSortAttrEqu= CommentAttributes.UPDATE_TIME;

        // Unlike the other two maps, this one is also given LASTMODIFIEDTIME and UPDATE_TIME as
        // its default pair.
        sortAttribute = new EquivalenceMap(tmp, defaultSortAttr, defaultSortAttrEqu);
    }



    static public final EquivalenceMap<CommentQualifier.CommentQualifierAttribute, CommentQualifierAttribute> qualifierAttribute;

    static
    {
        final Object[][]                                                              tmp = { {CommentQualifier.CommentQualifierAttribute.COMMENTQUALIFIERATTRIBUTE_TOP, CommentQualifierAttribute.TOP}};
        qualifierAttribute = new EquivalenceMap(tmp);
    }

    public     HashMap<CommentQualifierAttribute, String>   qualifier = new HashMap<>();
    /**
     * Keeps the order the sort keys were put in.
     */
    public     HashMap<CommentAttributes, OrderBy> orderBy   = new LinkedHashMap<>();

    public HashMap<CommentQualifierAttribute, String> getQualifier() {
        return qualifier;
    }

    public HashMap<CommentAttributes, OrderBy> getOrderBy() {
        return orderBy;
    }

    public void setQualifier(HashMap<CommentQualifierAttribute, String> qualifier) {
        this.qualifier = qualifier;
    }

    public void setOrderBy(HashMap<CommentAttributes, OrderBy> orderBy) {
        // Stores the map as passed, so sort keys keep insertion order only if a LinkedHashMap is
        // supplied.
        this.orderBy = orderBy;
    }

    public void putOrderBy(CommentAttributes property, OrderBy orderBy) {
        // In the default LinkedHashMap, putting an attribute already present changes its direction
        // but keeps its place. So putting UPDATE_TIME, then CREATION_TIME, then UPDATE_TIME again
        // still sorts by UPDATE_TIME first.
        this.orderBy.put(property, orderBy);
    }

    public OrderBy getOrderBy(CommentAttributes property) {
        // Returns null for an attribute with no sort entry.
        return this.orderBy.get(property);
    }

    public boolean isEmptyOrderBy() {
        return this.orderBy.isEmpty();
    }

    public void putQualifier(CommentQualifierAttribute attribute, String value) {
        this.qualifier.put(attribute, value);
    }

    public String getQualifierValue(CommentQualifierAttribute attribute) {
        return this.qualifier.get(attribute);
    }

    public boolean isEmptyQualifier() {
        return this.qualifier.isEmpty();
    }
}
