/*
 * Declares no members and extends nothing, so instances carry no state.
 */
package com.landanex.headline.bean.personalcenter;

public class BbsNameFwView {

}
