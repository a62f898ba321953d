/*
 * Lists the table names the content provider registers URIs for; the list is currently empty.
 */
package com.landanex.headline.db;

public class DbContract {
    public final static class Tables{

        public final static  String tableNames[] = {
        };
    }

}
