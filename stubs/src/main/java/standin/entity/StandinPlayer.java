// Part of the stand-in for the Paper server: an online player, keeping what it was sent for tests to read.
package standin.entity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import net.kyori.adventure.bossbar.BossBar;
import net.kyori.adventure.text.Component;
import net.kyori.adventure.title.Title;
import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Particle;
import org.bukkit.Sound;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryView;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;
import org.bukkit.scoreboard.Scoreboard;
import standin.inventory.StandinInventory;
import standin.inventory.StandinInventoryView;
import standin.inventory.StandinPlayerInventory;
import standin.server.StandinServer;

public class StandinPlayer extends StandinLivingEntity implements Player {
    private final String name;
    private final StandinPlayerInventory inventory = new StandinPlayerInventory(this);
    private final InventoryView ownView;
    private InventoryView openView;
    private ItemStack cursor;
    private final List<Component> messages = new ArrayList<>();
    private final List<Title> titles = new ArrayList<>();
    private final Set<BossBar> bossBars = new LinkedHashSet<>();
    private final List<Sound> sounds = new ArrayList<>();
    private final Map<Location, BlockData> blockChanges = new LinkedHashMap<>();
    private Component displayName;
    private Scoreboard scoreboard;
    private GameMode gameMode = GameMode.SURVIVAL;
    private int foodLevel = 20, level;
    private float saturation = 5, exp, walkSpeed = 0.2f;
    private boolean flying, allowFlight, sneaking, sprinting;

    public StandinPlayer(String name, UUID id, Location location) {
        super(EntityType.PLAYER, id, location);
        this.name = name;
        ownView = new StandinInventoryView(inventoryOf(InventoryType.CRAFTING), inventory, this, Component.text("Crafting"));
        openView = ownView;
    }

    // ---- what the player was sent, for tests
    /** Every chat message sent (String messages as Component.text). */
    public List<Component> messages() { return messages; }
    public List<Title> titles() { return titles; }
    /** Boss bars shown now. */
    public Set<BossBar> bossBars() { return bossBars; }
    /** Sounds played to this player. */
    public List<Sound> sounds() { return sounds; }
    /** Block changes sent to this player only, by place. */
    public Map<Location, BlockData> blockChanges() { return blockChanges; }

    @Override public void sendMessage(String message) { messages.add(Component.text(message)); }
    @Override public void sendMessage(Component message) { messages.add(message); }
    @Override public void showTitle(Title title) { titles.add(title); }
    @Override public void showBossBar(BossBar bar) { bossBars.add(bar); }
    @Override public void hideBossBar(BossBar bar) { bossBars.remove(bar); }
    /**
     * Location, volume and pitch are dropped here and only the sound is kept, whereas Paper sends
     * all of them to the client.
     */
    @Override public void playSound(Location location, Sound sound, float volume, float pitch) { sounds.add(sound); }
    @Override public void sendBlockChange(Location location, BlockData data) { blockChanges.put(location.clone(), data); }
    // Particles are not rendered for anyone.
    @Override public void spawnParticle(Particle particle, Location location, int count, double ox, double oy, double oz) {}
    @Override public void spawnParticle(Particle particle, double x, double y, double z, int count, double ox, double oy, double oz) {}

    // ---- identity and permissions
    @Override public String getName() { return name; }
    @Override public Component displayName() { return displayName != null ? displayName : Component.text(name); }
    @Override public void displayName(Component name) { displayName = name; }
    @Override public boolean isOnline() { return Bukkit.getServer() != null && Bukkit.getPlayer(getUniqueId()) == this; }
    @Override public boolean isOp() { return Bukkit.getServer() instanceof StandinServer s && s.operators().contains(getUniqueId()); }
    @Override public void setOp(boolean op) {
        if (!(Bukkit.getServer() instanceof StandinServer s)) return;
        if (op) s.operators().add(getUniqueId()); else s.operators().remove(getUniqueId());
    }

    /** Operators have every permission; others what plugin.yml grants by default. */
    @Override public boolean hasPermission(String permission) { return StandinServer.permits(isOp(), permission); }

    // ---- game state
    @Override public GameMode getGameMode() { return gameMode; }

    @Override
    public void setGameMode(GameMode mode) {
        gameMode = mode;
        boolean flies = mode == GameMode.CREATIVE || mode == GameMode.SPECTATOR;
        allowFlight = flies;
        if (!flies) flying = false;
    }

    @Override public int getFoodLevel() { return foodLevel; }
    @Override public void setFoodLevel(int level) { foodLevel = level; }
    @Override public float getSaturation() { return saturation; }
    @Override public void setSaturation(float saturation) { this.saturation = saturation; }
    @Override public float getExp() { return exp; }
    @Override public void setExp(float exp) { this.exp = exp; }
    @Override public int getLevel() { return level; }
    @Override public void setLevel(int level) { this.level = level; }
    @Override public boolean isFlying() { return flying; }

    @Override
    public void setFlying(boolean flying) {
        if (flying && !allowFlight) throw new IllegalArgumentException(getName() + " is not allowed to fly");
        this.flying = flying;
    }

    @Override public boolean getAllowFlight() { return allowFlight; }

    @Override
    public void setAllowFlight(boolean allow) {
        allowFlight = allow;
        if (!allow) flying = false;
    }

    @Override public boolean isSneaking() { return sneaking; }
    @Override public void setSneaking(boolean sneaking) { this.sneaking = sneaking; }
    @Override public boolean isSprinting() { return sprinting; }
    @Override public void setSprinting(boolean sprinting) { this.sprinting = sprinting; }
    @Override public float getWalkSpeed() { return walkSpeed; }

    @Override
    public Scoreboard getScoreboard() {
        return scoreboard != null ? scoreboard : Bukkit.getScoreboardManager().getMainScoreboard();
    }

    @Override public void setScoreboard(Scoreboard scoreboard) { this.scoreboard = scoreboard; }
    @Override public double getEyeHeight() { return sneaking ? 1.27 : 1.62; }

    /** Creative and spectator players take no damage. */
    @Override
    public void damage(double amount, org.bukkit.entity.Entity source) {
        if (gameMode == GameMode.CREATIVE || gameMode == GameMode.SPECTATOR) return;
        super.damage(amount, source);
    }

    /** A dead player stays in the world (respawning is not modelled). */
    @Override protected void die() {}

    @Override
    protected boolean applyInstant(PotionEffect effect) {
        int n = effect.getAmplifier() + 1;
        foodLevel = Math.min(20, foodLevel + n);
        saturation = Math.min(foodLevel, saturation + n * 2f);
        return true;
    }

    // ---- inventories
    @Override public PlayerInventory getInventory() { return inventory; }
    @Override public InventoryView getOpenInventory() { return openView; }
    @Override public ItemStack getItemOnCursor() { return cursor == null ? new ItemStack(Material.AIR) : cursor; }

    @Override
    public InventoryView openInventory(Inventory inv) {
        closeInventory();
        Component title = inv instanceof StandinInventory si && si.title() != null ? si.title() : Component.text(inv.getType().getDefaultTitle());
        openView = new StandinInventoryView(inv, inventory, this, title);
        if (inv instanceof StandinInventory si) si.viewers().add(this);
        return openView;
    }

    /**
     * In these three methods, location and force are ignored and a fresh inventory always opens;
     * in Paper, with force false, no view opens and null is returned when no such block stands at
     * the location.
     */
    @Override public InventoryView openWorkbench(Location location, boolean force) { return openInventory(inventoryOf(InventoryType.WORKBENCH)); }
    @Override public InventoryView openStonecutter(Location location, boolean force) { return openInventory(inventoryOf(InventoryType.STONECUTTER)); }
    @Override public InventoryView openLoom(Location location, boolean force) { return openInventory(inventoryOf(InventoryType.LOOM)); }

    private StandinInventory inventoryOf(InventoryType type) {
        return new StandinInventory(this, type, type.getDefaultSize(), Component.text(type.getDefaultTitle()));
    }

    /** Closes the open view (firing InventoryCloseEvent); the player's own inventory view stays. */
    @Override
    public void closeInventory() {
        if (openView == ownView) return;
        InventoryView closing = openView;
        openView = ownView;
        if (closing.getTopInventory() instanceof StandinInventory si) si.viewers().remove(this);
        // With no server installed, the view closes without an InventoryCloseEvent; Paper always
        // fires it.
        if (Bukkit.getServer() != null) Bukkit.getPluginManager().callEvent(new InventoryCloseEvent(closing));
    }
}
