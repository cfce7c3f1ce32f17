// Stand-in for the vendor SDK's category membership; the real SDK cannot be had here.
package com.crystaldecisions.sdk.occa.infostore;

import java.util.Set;

public interface ICategoryContent {
    /** Live set of Integer ids of corporate categories. */
    Set getCorporateCategories();

    /** Live set of Integer ids of personal categories. */
    Set getPersonalCategories();
}
