/*
 * Builds an ItemStack by chained calls. The ItemMeta is taken once in the constructor, and each
 * setter edits that meta (or the stack's durability) and returns the builder. create writes the
 * meta back onto the stack and returns it.
 */
package fr.zalrolix.staff.utils;

import java.util.Arrays;

import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.inventory.ItemFlag;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.inventory.meta.SkullMeta;

public class ItemBuilder {

    private final ItemStack item;
    private final ItemMeta meta;

    public ItemBuilder(Material material) {
        this(new ItemStack(material));
    }

    public ItemBuilder(ItemStack item) {
        this.item = item;
        this.meta = item.getItemMeta();
    }

    public ItemBuilder setName(String name) {
        this.meta.setDisplayName(name);
        return this;
    }

    public ItemBuilder setLore(String... lore) {
        this.meta.setLore(Arrays.asList(lore));
        return this;
    }

    public ItemBuilder addEnchant(Enchantment enchantment, int level) {
        // The true flag lets levels above the enchantment's normal maximum through.
        this.meta.addEnchant(enchantment, level, true);
        return this;
    }

    public ItemBuilder setDurability(short durability) {
        this.item.setDurability(durability);
        return this;
    }

    public ItemBuilder setSkullOwner(String owner) {
        ((SkullMeta) this.meta).setOwner(owner);
        return this;
    }

    // l'item brille sans afficher d'enchantement
    public ItemBuilder glow() {
        this.meta.addEnchant(Enchantment.DURABILITY, 1, true);
        this.meta.addItemFlags(ItemFlag.HIDE_ENCHANTS);
        return this;
    }

    public ItemStack create() {
        // Meta edits reach the item only here, so create must come last.
        this.item.setItemMeta(this.meta);
        return this.item;
    }
}
