/*
 * Source of path-to-class-name pairs that Navigator.register merges into its route map.
 */
package com.lormetec.apt.route;

import java.util.HashMap;

public interface RouteProvider {
    HashMap<String,String> getRoutes();
}
