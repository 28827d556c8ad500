package me.ultra42.ultraskills.abilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.format.NamedTextColor;
import net.kyori.adventure.text.format.TextColor;

import org.bukkit.Material;

/**
 * Contains metadata for all skills, with some helper functions for getting names, colors, etc, etc.
 */

public class SkillMeta {
    /**
     * Keeps the name it is given; the slot is ignored, since all metadata lives in the static maps
     * below and is written through setMeta.
     */
    public SkillMeta(String name, int slot) { this.name = name; }
    private final String name;

    public String getName() { return name; }
    private static HashMap<String, String> descriptions = new HashMap<>();
    private static HashMap<String, String> trees = new HashMap<>();
    private static HashMap<String, Integer> requiredLevels = new HashMap<>();
    private static HashMap<String, Material> icons = new HashMap<>();
    private static HashMap<String, Integer> slots = new HashMap<>();

    /**
     * Writes metadata about a skill (should be called in Talent registry)
     * @param name Name of skill and reference for other functions
     * @param description Full description
     * @param tree Associated skill tree
     * @param requiredLevel Level required to obtain
     */
    public static void setMeta(String name, String description, String tree, int requiredLevel, Material icon, int slot){
        // Calling this again with the same name replaces every earlier value for that skill.
        descriptions.put(name, description);
        trees.put(name, tree);
        requiredLevels.put(name, requiredLevel);
        icons.put(name, icon);
        slots.put(name, slot);
    }

    public static HashMap<String, String> getAllItemsByTree() {
        // Returns the live map, so callers can change skill trees directly.
        return trees;
    }

    /**
     * Returns every skill in the tree that sits in the slot, so two skills sharing a slot both
     * appear; the list is empty when none match.
     */
    public static List<String> getSkillBySlot(int slot, String tree) {
        List<String> names = new ArrayList<>();
        getAllItemsByTree().forEach((key, value) -> {
            if(Objects.equals(value, tree)) {
                // getSlot unboxes the stored Integer, so a tree entry with no slot entry would
                // throw a NullPointerException.
                if(getSlot(key) == slot) {
                    names.add(key);
                }
            }

        });
        return names;
    }

    /**
     * @param key Name of skill to retreive
     * @return Component of skill name matching associated skill tree
     */
    public static Component getNameComponent(String key){
        return Component.text(key).color(getTextColor(key));
    }

    /**
     * @param key Name of skill to retreive
     * @return String of skill description
     */
    public static String getDescription(String key) {
        return descriptions.get(key);
    }

    /**
     * @param key Name of skill to retreive
     * @return Component of skill description matching associated skill tree
     */
    public static ArrayList<Component> getDescriptionComponent(String key) {
        TextColor c = getTextColor(key);
        return formatDescription(getDescription(key), 32, c);
    }

    /**
     * Breaks down a text block into many short components and styles appropriately
     * @param text Text to color and chunk down
     * @param maxLength Max length of each component's text field
     * @param c Color to apply
     * @return List of formatted components
     */
    private static ArrayList<Component> formatDescription(String text, int maxLength, TextColor c) {
        ArrayList<Component> result = new ArrayList<>();
        // A null description (unregistered key) makes split throw a NullPointerException.
        String[] words = text.split(" ");
        String currentLine = "";

        for (int i = 0; i < words.length; i++) {
            // Each line keeps a trailing space and the check ignores it, so a line can reach
            // maxLength plus one. With maxLength 32, a 30-character line plus a 2-letter word
            // fits. A single word longer than maxLength still gets its own line.
            if(currentLine.length() + words[i].length() <= maxLength) {
                currentLine = currentLine + words[i] + " ";
            } else {
                // If the very first word is too long, an empty line is added before it.
                result.add(Component.text(currentLine).color(c));
                currentLine = words[i] + " ";
            }
        }
        result.add(Component.text(currentLine).color(c));

        return result;
    }

    /**
     * @param key Name of skill to retreive
     * @return Required level of skill
     */
    public static int getRequiredLevel(String key) {
        // Unboxing throws a NullPointerException for a skill that was never registered.
        return requiredLevels.get(key);
    }

    /**
     * @param key Name of skill to retreive
     * @return Material associated with skill
     */
    public static Material getIcon(String key) {
        return icons.get(key);
    }

    /**
     * @param key Name of skill to retreive
     * @return Inventory slot associated with skill
     */
    public static int getSlot(String key) {
        return slots.get(key);
    }

    /**
     * @param key Name of skill to retreive
     * @return TextColor associated with skill's tree
     */
    public static TextColor getTextColor(String key) {
        TextColor color;
        String tree = trees.get(key);
        // Switching on a null string throws, so an unregistered key fails here instead of reaching
        // the default.
        switch (tree) {
            case "General" -> {
                color = NamedTextColor.GRAY;
            }
            case "Mining" -> {
                color = NamedTextColor.DARK_GRAY;
            }
            case "Farming" -> {
                color = NamedTextColor.GREEN;
            }
            case "Foraging" -> {
                color = NamedTextColor.DARK_GREEN;
            }
            case "Agility" -> {
                color = NamedTextColor.WHITE;
            }
            case "Defense" -> {
                color = NamedTextColor.BLUE;
            }
            case "Melee" -> {
                color = NamedTextColor.RED;
            }
            case "Ranged" -> {
                color = NamedTextColor.GOLD;
            }
            case "Crafting" -> {
                color = NamedTextColor.AQUA;
            }
            case "Trinkets" -> {
                color = NamedTextColor.YELLOW;
            }
            case "Magic" -> {
                color = NamedTextColor.LIGHT_PURPLE;
            }
            case "Games" -> {
                color = NamedTextColor.DARK_PURPLE;
            }
            default -> {
                // Any tree name not listed falls back to black.
                color = NamedTextColor.BLACK;
            }
        }
        return color;
    }

}
