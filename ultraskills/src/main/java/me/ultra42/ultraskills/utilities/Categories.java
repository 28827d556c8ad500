/*
 * Declares a public class with no fields or methods.
 */
package me.ultra42.ultraskills.utilities;

public class Categories {
}
