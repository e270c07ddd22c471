package com.cydebex.remote.parser;

import com.cydebex.remote.routerengine.ZDAPIResponse;

/**
 * In these parsers, parsing happens in the constructor and this method only returns the result.
 */
public interface ZDResponseParser
{
    /**
     * parseResponse() method parses the XML String Response 
     * 
     * @return ZDAPIResponse
     */
    public ZDAPIResponse parseResponse();
}
