/*
 * Kinds of match a rule can use, each shown as a row label.
 */
package com.selvalix.passtomsg

enum class RuleType { NUMBER, KEYWORD, NUMBER_AND_KEYWORD, ALL }
