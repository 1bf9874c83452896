/*
 * Empty class; it declares no fields, constructors or methods.
 */
package com.zaltatro.dto.sing.news;

public class InviteMessage {
}
