package com.braviro.radida.parser;

/**
 * 解析列表与详情类的 JSON
 */
public class CheckListParser {
}
