package com.miradex.layer.misc.discover.data.provider;

/**
 * Data Provider Class
 */

public class DataProvider {

}
