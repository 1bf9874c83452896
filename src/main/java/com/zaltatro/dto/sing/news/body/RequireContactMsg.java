/*
 * Empty class; it neither extends BaseBody nor declares any members.
 */
package com.zaltatro.dto.sing.news.body;

public class RequireContactMsg {
}
