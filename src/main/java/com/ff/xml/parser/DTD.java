package com.ff.xml.parser;

/**
 * The document type handed to the parser. The documents read here declare none of their own, so
 * it holds nothing.
 */
public class DTD {
}
