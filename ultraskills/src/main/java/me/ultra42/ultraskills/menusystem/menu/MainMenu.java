/*
 * Main inventory menu that shows one icon per skill group and opens that group's SkillMenu when
 * clicked. setMenuItems builds each icon with the player's level in that group as its stack size,
 * raised to 1 when the level is 0. The icons sit in a three-by-four block at slots 12-14, 21-23,
 * 30-32 and 39-41. handleMenu identifies the group only by the clicked item's material, so the
 * materials in setMenuItems and the cases in handleMenu have to stay matched.
 */
package me.ultra42.ultraskills.menusystem.menu;

import java.util.ArrayList;
import java.util.List;

import me.ultra42.ultraskills.UltraSkills;
import me.ultra42.ultraskills.menusystem.PlayerMenuUtility;
import me.ultra42.ultraskills.skillgroups.SkillGroup;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.TextComponent;
import net.kyori.adventure.text.format.NamedTextColor;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class MainMenu extends Menu {

    public MainMenu(PlayerMenuUtility playerMenuUtility) {
        super(playerMenuUtility);
    }

    @Override
    public TextComponent getMenuName() {
        // The version comes from the plugin's own description, so the title follows whatever
        // version the plugin is loaded with.
        return Component.text("UltraSkills v"+ UltraSkills.getPlugin().getDescription().getVersion(), NamedTextColor.YELLOW);
    }

    @Override
    public int getSlots() {
        return 54;
    }

    @Override
    public void handleMenu(InventoryClickEvent e) {
        Player p = (Player) e.getWhoClicked();

        // Dispatch is by material alone: display names and lore play no part, so any item of a
        // listed material opens that group.
        switch (e.getCurrentItem().getType()) {
            // Both materials lead to General; only GRASS_BLOCK is placed by setMenuItems in this
            // class.
            case PLAYER_HEAD:
            case GRASS_BLOCK:
                // The player's menu utility is fetched again on each click and handed to the new
                // SkillMenu, whose open replaces this inventory with its own. The group name
                // strings here are the same ones passed to SkillGroup.getLevel below.
                new SkillMenu(UltraSkills.getPlayerMenuUtility(p), "General").open(p);
                break;
            case IRON_PICKAXE:
                new SkillMenu(UltraSkills.getPlayerMenuUtility(p), "Mining").open(p);
                break;
            case CRAFTING_TABLE:
                new SkillMenu(UltraSkills.getPlayerMenuUtility(p), "Crafting").open(p);
                break;
            case APPLE:
                new SkillMenu(UltraSkills.getPlayerMenuUtility(p), "Foraging").open(p);
                break;
            case WHEAT:
                new SkillMenu(UltraSkills.getPlayerMenuUtility(p), "Farming").open(p);
                break;
            case ELYTRA:
                new SkillMenu(UltraSkills.getPlayerMenuUtility(p), "Agility").open(p);
                break;
            case IRON_CHESTPLATE:
                new SkillMenu(UltraSkills.getPlayerMenuUtility(p), "Defense").open(p);
                break;
            case IRON_SWORD:
                new SkillMenu(UltraSkills.getPlayerMenuUtility(p), "Melee").open(p);
                break;
            case BOW:
                new SkillMenu(UltraSkills.getPlayerMenuUtility(p), "Ranged").open(p);
                break;
            case ENCHANTING_TABLE:
                new SkillMenu(UltraSkills.getPlayerMenuUtility(p), "Magic").open(p);
                break;
            case CLOCK:
                new SkillMenu(UltraSkills.getPlayerMenuUtility(p), "Trinkets").open(p);
                break;
            case JUKEBOX:
                new SkillMenu(UltraSkills.getPlayerMenuUtility(p), "Games").open(p);
                break;
            // Materials with no matching group are ignored.
            default:
                break;
        }

    }

    @Override
    public void setMenuItems(Player p) {

        ItemStack yes = new ItemStack(Material.EMERALD, 1);
        ItemMeta yes_meta = yes.getItemMeta();
        yes_meta.displayName(Component.text("Yes", NamedTextColor.GREEN));
        List<Component> yes_lore = new ArrayList<>();
        yes_lore.add(Component.text("Would you like to add ", NamedTextColor.AQUA));
        yes_lore.add(Component.text("this player to your lock?", NamedTextColor.AQUA));
        yes_meta.lore(yes_lore);
        yes.setItemMeta(yes_meta);

        ItemStack no = new ItemStack(Material.BARRIER, 1);
        ItemMeta no_meta = no.getItemMeta();
        no_meta.displayName(Component.text("No", NamedTextColor.DARK_RED));
        no.setItemMeta(no_meta);

        // The icon's stack size is the player's General level, so the count on the grass block
        // shows that level at a glance.
        ItemStack general = new ItemStack(Material.GRASS_BLOCK, SkillGroup.getLevel(p, "General"));
        ItemMeta general_meta = general.getItemMeta();
        general_meta.displayName(Component.text("General", NamedTextColor.GRAY));
        List<Component> general_lore = new ArrayList<>();
        general_lore.add(Component.text("Overall progression", NamedTextColor.GRAY));
        general_meta.lore(general_lore);
        general.setItemMeta(general_meta);
        // A level of 0 would give an empty stack, so it is raised to 1 after the meta is set,
        // keeping the icon visible.
        if (general.getAmount() == 0) {
            general.setAmount(1);
        }

        // Slots 12-14 are columns 3-5 of the second row; each later row of icons starts nine slots
        // further on.
        inventory.setItem(12, general);

        // Mining shows as an iron pickaxe, the material handleMenu maps back to "Mining".
        ItemStack mining = new ItemStack(Material.IRON_PICKAXE, SkillGroup.getLevel(p, "Mining"));
        ItemMeta mining_meta = mining.getItemMeta();
        mining_meta.displayName(Component.text("Mining", NamedTextColor.DARK_GRAY));
        List<Component> mining_lore = new ArrayList<>();
        mining_lore.add(Component.text("Mining", NamedTextColor.GRAY));
        mining_meta.lore(mining_lore);
        mining.setItemMeta(mining_meta);

        if (mining.getAmount() == 0) {
            mining.setAmount(1);
        }

        inventory.setItem(13, mining);

        // Crafting uses the crafting table material; its display colour matches Foraging's, but
        // the two are told apart only by material.
        ItemStack crafting = new ItemStack(Material.CRAFTING_TABLE, SkillGroup.getLevel(p, "Crafting"));
        ItemMeta crafting_meta = crafting.getItemMeta();
        crafting_meta.displayName(Component.text("Crafting", NamedTextColor.DARK_AQUA));
        List<Component> crafting_lore = new ArrayList<>();
        crafting_lore.add(Component.text("Crafting", NamedTextColor.GRAY));
        crafting_meta.lore(crafting_lore);
        crafting.setItemMeta(crafting_meta);

        if (crafting.getAmount() == 0) {
            crafting.setAmount(1);
        }

        inventory.setItem(14, crafting);

        // The second row starts with Agility, shown as an elytra to match its switch case.
        ItemStack agility = new ItemStack(Material.ELYTRA, SkillGroup.getLevel(p, "Agility"));
        ItemMeta agility_meta = agility.getItemMeta();
        agility_meta.displayName(Component.text("Agility", NamedTextColor.WHITE));
        List<Component> agility_lore = new ArrayList<>();
        agility_lore.add(Component.text("Getting around", NamedTextColor.GRAY));
        agility_meta.lore(agility_lore);
        agility.setItemMeta(agility_meta);

        if (agility.getAmount() == 0) {
            agility.setAmount(1);
        }

        // Slots 21-23 form the second row of the icon block.
        inventory.setItem(21, agility);

        // Farming's icon is wheat and Foraging's is an apple; the two are placed in the opposite
        // order to their switch cases, which has no effect since lookup is by material.
        ItemStack farming = new ItemStack(Material.WHEAT, SkillGroup.getLevel(p, "Farming"));
        ItemMeta farming_meta = farming.getItemMeta();
        farming_meta.displayName(Component.text("Farming", NamedTextColor.GREEN));
        List<Component> farming_lore = new ArrayList<>();
        farming_lore.add(Component.text("Farming for food", NamedTextColor.GRAY));
        farming_meta.lore(farming_lore);
        farming.setItemMeta(farming_meta);

        if (farming.getAmount() == 0) {
            farming.setAmount(1);
        }

        inventory.setItem(22, farming);

        ItemStack foraging = new ItemStack(Material.APPLE, SkillGroup.getLevel(p, "Foraging"));
        ItemMeta foraging_meta = foraging.getItemMeta();
        foraging_meta.displayName(Component.text("Foraging", NamedTextColor.DARK_AQUA));
        List<Component> foraging_lore = new ArrayList<>();
        foraging_lore.add(Component.text("Living off the land", NamedTextColor.GRAY));
        foraging_meta.lore(foraging_lore);
        foraging.setItemMeta(foraging_meta);

        if (foraging.getAmount() == 0) {
            foraging.setAmount(1);
        }

        inventory.setItem(23, foraging);

        // The third row holds the combat groups: Defense, Melee and Ranged.
        ItemStack defense = new ItemStack(Material.IRON_CHESTPLATE, SkillGroup.getLevel(p, "Defense"));
        ItemMeta defense_meta = defense.getItemMeta();
        defense_meta.displayName(Component.text("Defense", NamedTextColor.BLUE));
        List<Component> defense_lore = new ArrayList<>();
        defense_lore.add(Component.text("Protect yourself", NamedTextColor.GRAY));
        defense_meta.lore(defense_lore);
        defense.setItemMeta(defense_meta);

        if (defense.getAmount() == 0) {
            defense.setAmount(1);
        }

        // Slots 30-32 form the third row of the icon block.
        inventory.setItem(30, defense);

        ItemStack melee = new ItemStack(Material.IRON_SWORD, SkillGroup.getLevel(p, "Melee"));
        ItemMeta melee_meta = melee.getItemMeta();
        melee_meta.displayName(Component.text("Melee", NamedTextColor.RED));
        List<Component> melee_lore = new ArrayList<>();
        melee_lore.add(Component.text("Deal some damage", NamedTextColor.GRAY));
        melee_meta.lore(melee_lore);
        melee.setItemMeta(melee_meta);

        if (melee.getAmount() == 0) {
            melee.setAmount(1);
        }

        inventory.setItem(31, melee);

        ItemStack ranged = new ItemStack(Material.BOW, SkillGroup.getLevel(p, "Ranged"));
        ItemMeta ranged_meta = ranged.getItemMeta();
        ranged_meta.displayName(Component.text("Ranged", NamedTextColor.GOLD));
        List<Component> ranged_lore = new ArrayList<>();
        ranged_lore.add(Component.text("Kill things from afar", NamedTextColor.GRAY));
        ranged_meta.lore(ranged_lore);
        ranged.setItemMeta(ranged_meta);

        if (ranged.getAmount() == 0) {
            ranged.setAmount(1);
        }

        inventory.setItem(32, ranged);

        // The fourth row holds Magic, Trinkets and Games.
        ItemStack magic = new ItemStack(Material.ENCHANTING_TABLE, SkillGroup.getLevel(p, "Magic"));
        ItemMeta magic_meta = magic.getItemMeta();
        magic_meta.displayName(Component.text("Magic", NamedTextColor.LIGHT_PURPLE));
        List<Component> magic_lore = new ArrayList<>();
        magic_lore.add(Component.text("The supernatural", NamedTextColor.GRAY));
        magic_meta.lore(magic_lore);
        magic.setItemMeta(magic_meta);

        if (magic.getAmount() == 0) {
            magic.setAmount(1);
        }

        // Slots 39-41 form the last row; columns 3-5 keep the block centred in the nine-wide
        // inventory.
        inventory.setItem(39, magic);

        ItemStack trinkets = new ItemStack(Material.CLOCK, SkillGroup.getLevel(p, "Trinkets"));
        ItemMeta trinkets_meta = trinkets.getItemMeta();
        trinkets_meta.displayName(Component.text("Trinkets", NamedTextColor.YELLOW));
        List<Component> trinkets_lore = new ArrayList<>();
        trinkets_lore.add(Component.text("For gadget lovers", NamedTextColor.GRAY));
        trinkets_meta.lore(trinkets_lore);
        trinkets.setItemMeta(trinkets_meta);

        if (trinkets.getAmount() == 0) {
            trinkets.setAmount(1);
        }

        inventory.setItem(40, trinkets);

        // Games is shown as a jukebox, the last material handled in the switch.
        ItemStack games = new ItemStack(Material.JUKEBOX, SkillGroup.getLevel(p, "Games"));
        ItemMeta games_meta = games.getItemMeta();
        games_meta.displayName(Component.text("Games", NamedTextColor.DARK_PURPLE));
        List<Component> games_lore = new ArrayList<>();
        games_lore.add(Component.text("Play games!", NamedTextColor.GRAY));
        games_meta.lore(games_lore);
        games.setItemMeta(games_meta);

        if (games.getAmount() == 0) {
            games.setAmount(1);
        }

        // The inventory is filled before open shows it, so the player never sees a partly built
        // menu.
        inventory.setItem(41, games);

    }

}
