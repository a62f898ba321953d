/*
 * Adds no members, so it carries only what BaseAPIResult holds.
 */
package com.landanex.headline.bean.personalcenter;

import com.landanex.headline.bean.BaseAPIResult;

public class BbsFavoriteAPIResult extends BaseAPIResult{
    
}
