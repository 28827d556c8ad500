/*
 * Provides a static registerRecipe method whose body is empty and registers nothing.
 */
package me.ultra42.ultraskills.utilities;

public class RecipeUtility {

    public static void registerRecipe() {
    }
}
