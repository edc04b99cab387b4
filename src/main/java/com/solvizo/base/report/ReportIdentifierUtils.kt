package com.solvizo.base.report

/** 从事件 Map 中提取 identifier 用于比较，不存在时返回空字符串。 */
fun Map<String, Any?>.getIdentifier(): String = this["identifier"]?.toString() ?: ""
