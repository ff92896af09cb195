package com.braviro.radida.parser;

/**
 * 解析后台返回的 JSON
 */
public class Parser {
}
