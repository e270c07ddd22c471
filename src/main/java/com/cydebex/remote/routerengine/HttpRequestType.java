/*
 * HTTP methods a ZDAPIRequest can ask ZDHttpConnection to send.
 */
package com.cydebex.remote.routerengine;

public enum HttpRequestType {
    POST, GET;
}
