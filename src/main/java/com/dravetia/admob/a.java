/*
 * Declares an empty final class with no members.
 */
package com.dravetia.admob;

public final class a {
}
