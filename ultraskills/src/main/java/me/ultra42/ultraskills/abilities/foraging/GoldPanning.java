package me.ultra42.ultraskills.abilities.foraging;

import me.ultra42.ultraskills.UltraSkills;
import me.ultra42.ultraskills.abilities.SkillMeta;
import me.ultra42.ultraskills.abilities.Talent;
import me.ultra42.ultraskills.utilities.AbilityManager;
import me.ultra42.ultraskills.utilities.DebugUtility;
import me.ultra42.ultraskills.utilities.LootUtility;
import me.ultra42.ultraskills.utilities.PersistentDataUtility;

import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.block.data.Waterlogged;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.block.Action;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.noise.NoiseGenerator;
import org.bukkit.util.noise.PerlinNoiseGenerator;

public class GoldPanning extends Talent {

    private static String name = "GoldPanning";
    private static String description = "Pan for gold (and other valuables) by right-clicking a bowl on water-covered sand. " +
            "Must be natural sand. Higher-pitched pings will direct you to richer deposits.";
    private static String tree = "Foraging";
    private static int requiredLevel = 7;
    private static Material icon = Material.BOWL;
    private static int slot = 7;

    public GoldPanning() {
        super(
            name, description, tree, requiredLevel
        );
    }
    
    public static boolean hasAbility(Player player) {
        return AbilityManager.hasAbility(player, name);
    }
    
    @Override
    public void register(Plugin plugin, PluginManager manager) {
        manager.registerEvents(new GoldPanning(), plugin);
        SkillMeta.setMeta(
            GoldPanning.name, GoldPanning.description,
            GoldPanning.tree, GoldPanning.requiredLevel,
            GoldPanning.icon, GoldPanning.slot
        );
    }
    

    @EventHandler
    public void onPlayerInteract(PlayerInteractEvent event) {

        // Prerequisites

        // Get relevant player and event objects
        Player player = event.getPlayer();
        Action action = event.getAction();
        ItemStack item = event.getItem();

        // Check if this action is relevant or not (performance protocols)
        // First check for ability
        if (!hasAbility(player)) return;

        // Second check for cooldown
        if (!AbilityManager.isOffCooldown(player, name)) return;

        // Third check for bowl
        if (action == Action.RIGHT_CLICK_BLOCK) {
            if (item != null && item.getType() == Material.BOWL) {
                Block clickedBlock = event.getClickedBlock();

                // Check for water blocks above sand
                if (clickedBlock.getType() == Material.SAND) {
                    // The water must be on the clicked face, so clicking the side of sand counts
                    // when water is beside it.
                    Block facingBlock = clickedBlock.getRelative(event.getBlockFace());
                    if (facingBlock.getType() == Material.WATER ||
                            ( facingBlock.getBlockData() instanceof Waterlogged
                                    && ((Waterlogged) facingBlock.getBlockData()).isWaterlogged() )
                        ) {
                        // Prevent bowl from being emptied of its contents
                        event.setCancelled(true);

                            ItemStack result = getGoldPanningLoot(player, clickedBlock);
                            if ( result != null ) {
                                // Send loot to inventory
                                LootUtility.sendItemToPlayerInventory(player, result);
                            }
                            // 500 is passed to AbilityManager's cooldown; the cooldown is set even
                            // when the roll gives no loot.
                            AbilityManager.putCooldown(player, name, 500);
                        
                    } else {
                        // Clicking sand with a bowl and no water on that face still shows this
                        // message and sets no cooldown.
                        player.sendMessage("There is no water above the sand!");
                    }
                }
            }
        }
    }

    public ItemStack getGoldPanningLoot(Player player, Block block) {

        // Get player luck level, 0 if none is present
        int luckLevel = 0;
        for (PotionEffect effect : player.getActivePotionEffects()) {
            if (effect.getType().equals(PotionEffectType.LUCK)) {
                // Luck amplifier 0 means Luck I, so the level is amplifier + 1.
                luckLevel = effect.getAmplifier() + 1;
                break;
            }
        }

        double noise = getNoiseValue(block);
        double random = Math.random();
        // The roll can never go above the noise value, so low-noise spots cannot reach the upper
        // tiers. For example, noise 0.5 caps the roll at 0.5, which is below the flint threshold
        // of 0.4 only when random < 0.8.
        double roll = random * noise;

        // Pitch between 0.5 and 2.0
        float pitch = 0.5f + (1.5f * (float) noise);

        // Log noise and roll to the console
        String message = "Noise: " + String.format("%.3f", noise) + " | Roll: " + String.format("%.3f", roll) + " | " + isFirstPan(player, block);
        DebugUtility.consoleMessage("[GoldPanning] " + message, 4);

        // Use pitch to play sounds
        panningSound(player, pitch, isFirstPan(player, block) );

        // Add block to persistent data after playing sounds
        PersistentDataUtility.store(player, name, block.toString() );

        // Full block replacement on a 1/50 check
        if (random > 0.98) {
            // The chance is based on the raw random, not on the roll, so it is about 2%
            // everywhere.
            block.breakNaturally();
        }

        // Higher luck levels lower the thresholds of the loot tiers
        if (roll > 0.9 - ( luckLevel * 0.01 )) {
            player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_CHIME, 0.5f, 0.75f);
            return new ItemStack(Material.DIAMOND);
            
        } else if (roll > 0.8 - ( luckLevel * 0.02 )) {
            player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_CHIME, 0.5f, 1.0f);
            return new ItemStack(Material.EMERALD);

        } else if (roll > 0.7 - ( luckLevel * 0.03 )) {
            player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_CHIME, 0.5f, 1.25f);
            return new ItemStack(Material.RAW_GOLD);
            
        } else if (roll > 0.6 - ( luckLevel * 0.04 )) {
            player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_CHIME, 0.5f, 1.5f);
            // This gives 1 to 5 nuggets, because the cast truncates random*5+1.
            return new ItemStack(Material.GOLD_NUGGET, (int) (Math.random() * 5 + 1));
        
        } else if (roll > 0.5 - ( luckLevel * 0.05 )) {
            return new ItemStack(Material.QUARTZ);

        } else if (roll > 0.4) {
            return new ItemStack(Material.FLINT);
        
        } else {
            return null;
        }
        
    }

    // Gonna use a simple flat noise
    public double getNoiseValue(Block block) {
        int x = block.getX();
        int y = block.getY();
        int z = block.getZ();

        double amplitude = 1;
        // The low frequency makes the noise change slowly over about a hundred blocks, so nearby
        // sand gives similar pitches.
        double frequency = 0.01;
        double noiseValue = 0;

        // Get a new noise generator from the world
        NoiseGenerator noiseGenerator = new PerlinNoiseGenerator(block.getWorld());

        // Calculate the 3d noise value and normalize it to range [0, 1]
        double octaveValue = noiseGenerator.noise(x * frequency, y * frequency, z * frequency) * 0.5 + 0.5;
        noiseValue += octaveValue * amplitude;

        return noiseValue;
    }

    public static boolean isFirstPan(Player player, Block block) {
        // The stored value is the last panned block's toString(), which is also the default, so a
        // match means this player last panned this exact block or has stored no block yet.
        if ( PersistentDataUtility.readString(player, name, block.toString())
            .equals(block.toString()) ) return false;
        return true;
    }

    public static void panningSound(Player player, float pitch, boolean first) {
        // There are two dirt hits 3 ticks apart, then on the third run an optional pitched ping.
        // The array lets the anonymous class change the counter.
        final int[] count = {2};
        new BukkitRunnable() {
            @Override
            public void run() {
                if (count[0] <= 0) {
                    // The pitch argument is passed as both the volume and the pitch.
                    if (first) {player.playSound(player.getLocation(), Sound.BLOCK_NOTE_BLOCK_BIT, pitch, pitch);}
                    cancel();
                } else {
                    player.playSound(player.getLocation(), Sound.BLOCK_ROOTED_DIRT_HIT, 0.4f, 0.7f);
                    count[0]--;
                }
            }
        }.runTaskTimer(UltraSkills.getPlugin(), 0, 3);
    }
}
