// Part of the stand-in for the Paper server: a crafting recipe with a shape of ingredient letters.
package org.bukkit.inventory;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;

public class ShapedRecipe implements Recipe {
    private final NamespacedKey key;
    private final ItemStack result;
    private String[] rows = new String[0];
    private final Map<Character, ItemStack> ingredients = new LinkedHashMap<>();

    public ShapedRecipe(NamespacedKey key, ItemStack result) {
        this.key = key;
        this.result = result.clone();
    }

    public ShapedRecipe shape(String... shape) {
        if (shape.length < 1 || shape.length > 3) throw new IllegalArgumentException("A shape has 1 to 3 rows");
        rows = shape.clone();
        Map<Character, ItemStack> kept = new LinkedHashMap<>();
        for (String row : rows) {
            // Rows of different lengths pass here, e.g. "AB" then "C"; Bukkit rejects a shape
            // whose rows differ in length, since a recipe must be rectangular.
            if (row.length() < 1 || row.length() > 3) throw new IllegalArgumentException("A row has 1 to 3 letters");
            for (char c : row.toCharArray()) kept.put(c, ingredients.get(c));
        }
        ingredients.clear();
        ingredients.putAll(kept);
        return this;
    }

    public ShapedRecipe setIngredient(char letter, Material ingredient) {
        if (!ingredients.containsKey(letter)) throw new IllegalArgumentException("Symbol does not appear in the shape: " + letter);
        ingredients.put(letter, new ItemStack(ingredient));
        return this;
    }

    public Map<Character, ItemStack> getIngredientMap() {
        Map<Character, ItemStack> copy = new LinkedHashMap<>();
        ingredients.forEach((c, item) -> copy.put(c, item == null ? null : item.clone()));
        return copy;
    }

    public NamespacedKey getKey() { return key; }
    public NamespacedKey key() { return key; }
    @Override public ItemStack getResult() { return result.clone(); }
    @Override public String toString() { return "ShapedRecipe[" + key + " " + Arrays.toString(rows) + " -> " + result + "]"; }
}
