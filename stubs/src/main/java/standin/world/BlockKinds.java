// Part of the stand-in for the Paper server: facts about block kinds (hardness, the tool that mines them, drops, sounds).
package standin.world;

import org.bukkit.Material;
import org.bukkit.Sound;

final class BlockKinds {
    private BlockKinds() { }

    /** Seconds-scale hardness as the game uses it; -1 cannot be broken. */
    static float hardness(Material m) {
        String n = m.name();
        // Air gets -1 here, unlike the game, where air has a hardness of 0.
        if (m.isAir() || m == Material.BARRIER || m == Material.END_PORTAL_FRAME || m == Material.END_GATEWAY) return -1;
        if (m == Material.WATER || m == Material.LAVA) return 100;
        if (!m.isSolid() && m != Material.COBWEB) return 0;
        switch (m) {
            case OBSIDIAN: return 50;
            case ANCIENT_DEBRIS: return 30;
            case ENDER_CHEST: return 22.5f;
            case COBWEB: return 4;
            case IRON_BLOCK: case EMERALD_BLOCK: case COAL_BLOCK: case SPAWNER: case ANVIL: case ENCHANTING_TABLE: case IRON_BARS: case CHAIN: return 5;
            case DEEPSLATE: case END_STONE: case GOLD_BLOCK: case BEACON: return 3;
            case STONECUTTER: return 3.5f;
            case BLUE_ICE: return 2.8f;
            case CHEST: case BARREL: case CRAFTING_TABLE: case LECTERN: case LOOM: return 2.5f;
            case JUKEBOX: case BONE_BLOCK: return 2;
            case BASALT: case TERRACOTTA: return 1.25f;
            case PUMPKIN: case CARVED_PUMPKIN: case MELON: return 1;
            case SANDSTONE: case RED_SANDSTONE: return 0.8f;
            case CALCITE: return 0.75f;
            case GRASS_BLOCK: case GRAVEL: case CLAY: return 0.6f;
            case DIRT: case ROOTED_DIRT: case SAND: case RED_SAND: case MUD: case SOUL_SAND: case SOUL_SOIL: case ICE: case PACKED_ICE: case MAGMA_BLOCK: return 0.5f;
            case NETHERRACK: return 0.4f;
            case GLASS: case TINTED_GLASS: return 0.3f;
            case MANGROVE_LEAVES: return 0.2f;
            case SNOW: return 0.1f;
            case CAKE: return 0.5f;
            case TNT: return 0;
            default: break;
        }
        if (n.startsWith("DEEPSLATE_") && n.endsWith("_ORE")) return 4.5f;
        if (n.endsWith("_ORE")) return 3;
        if (n.endsWith("_LOG") || n.endsWith("_STEM") || n.endsWith("_PLANKS")) return 2;
        if (n.endsWith("_PANE")) return 0.3f;
        // Every other solid block gets stone's 1.5 here, unlike the game, where cobblestone, for
        // example, has 2.
        return 1.5f;
    }

    /** The tool kind that mines the block fast: "PICKAXE", "AXE", "SHOVEL", "HOE", "SWORD" or null. */
    static String tool(Material m) {
        String n = m.name();
        if (m == Material.COBWEB) return "SWORD";
        if (n.endsWith("_LOG") || n.endsWith("_STEM") || n.endsWith("_PLANKS") || m == Material.CHEST || m == Material.BARREL
            || m == Material.CRAFTING_TABLE || m == Material.JUKEBOX || m == Material.LECTERN || m == Material.LOOM
            || m == Material.PUMPKIN || m == Material.CARVED_PUMPKIN || m == Material.MELON) return "AXE";
        if (m == Material.DIRT || m == Material.GRASS_BLOCK || m == Material.ROOTED_DIRT || m == Material.SAND || m == Material.RED_SAND
            || m == Material.GRAVEL || m == Material.CLAY || m == Material.MUD || m == Material.SOUL_SAND || m == Material.SOUL_SOIL
            || m == Material.SNOW) return "SHOVEL";
        if (n.endsWith("LEAVES")) return "HOE";
        // Solid blocks not named above count as pickaxe blocks here. An oak fence therefore needs
        // a pickaxe and drops nothing by hand, unlike the game, where an axe mines it fastest and
        // any hand gets the drop.
        if (m.isSolid() && hardness(m) > 0 && !n.contains("GLASS")) return "PICKAXE";
        return null;
    }

    /** Whether a block only drops when mined with its tool kind (stone, ores, metal). */
    static boolean needsTool(Material m) {
        return "PICKAXE".equals(tool(m)) || m == Material.COBWEB;
    }

    /** Mining speed of a tool on a block (1 with a hand or the wrong tool). */
    static float toolSpeed(Material tool, Material block) {
        String kind = tool(block), t = tool == null ? "" : tool.name();
        if (kind == null || !t.endsWith("_" + kind)) return 1;
        if (kind.equals("SWORD")) return 15;
        if (t.startsWith("WOODEN_")) return 2;
        if (t.startsWith("STONE_")) return 4;
        if (t.startsWith("IRON_")) return 6;
        if (t.startsWith("DIAMOND_")) return 8;
        if (t.startsWith("NETHERITE_")) return 9;
        if (t.startsWith("GOLDEN_")) return 12;
        return 1;
    }

    /** Whether the tool is right for a block that needs one. */
    static boolean canHarvest(Material tool, Material block) {
        // Any pickaxe tier counts here, unlike the game, where a wooden pickaxe, for example, gets
        // no drop from iron ore.
        return !needsTool(block) || toolSpeed(tool, block) > 1;
    }

    /** The item a block drops as itself (metal ores: their raw metal), or null (blocks with no item form, like air or fluids). */
    static Material itemOf(Material m) {
        switch (m) {
            case CARROTS: return Material.CARROT;
            case POTATOES: return Material.POTATO;
            case BEETROOTS: return Material.BEETROOT;
            case COCOA: return Material.COCOA_BEANS;
            case SWEET_BERRY_BUSH: return Material.SWEET_BERRIES;
            case MELON_STEM: case ATTACHED_MELON_STEM: return Material.MELON_SEEDS;
            case PUMPKIN_STEM: case ATTACHED_PUMPKIN_STEM: return Material.PUMPKIN_SEEDS;
            case CAVE_VINES: case CAVE_VINES_PLANT: return Material.GLOW_BERRIES;
            case WALL_TORCH: return Material.TORCH;
            case KELP_PLANT: return Material.KELP;
            case BAMBOO_SAPLING: return Material.BAMBOO;
            case IRON_ORE: case DEEPSLATE_IRON_ORE: return Material.RAW_IRON;
            case GOLD_ORE: case DEEPSLATE_GOLD_ORE: return Material.RAW_GOLD;
            case COPPER_ORE: case DEEPSLATE_COPPER_ORE: return Material.RAW_COPPER;
            // Ores other than iron, gold and copper drop themselves here, unlike the game, where
            // diamond ore drops a diamond.
            default: return m.isItem() && !m.isAir() ? m : null;
        }
    }

    static Sound breakSound(Material m) {
        String n = m.name();
        if (n.contains("GLASS") || n.contains("ICE")) return Sound.BLOCK_GLASS_BREAK;
        if ("AXE".equals(tool(m))) return Sound.BLOCK_WOOD_BREAK;
        if (m == Material.GRAVEL) return Sound.BLOCK_GRAVEL_BREAK;
        if (m == Material.SAND || m == Material.RED_SAND || n.startsWith("SOUL_")) return Sound.BLOCK_SAND_BREAK;
        if (m == Material.DIRT || m == Material.GRASS_BLOCK || m == Material.CLAY || m == Material.MUD || n.endsWith("LEAVES")) return Sound.BLOCK_GRASS_BREAK;
        if (m == Material.IRON_BLOCK || m == Material.GOLD_BLOCK || m == Material.EMERALD_BLOCK || m == Material.IRON_BARS || m == Material.CHAIN || m == Material.ANVIL) return Sound.BLOCK_METAL_BREAK;
        if (!m.isSolid()) return Sound.BLOCK_CROP_BREAK;
        return Sound.BLOCK_STONE_BREAK;
    }
}
