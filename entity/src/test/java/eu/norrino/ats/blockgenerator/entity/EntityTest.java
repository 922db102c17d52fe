/*
 * Checks that Generator and NamedItem are equal exactly when both of their constructor arguments
 * are equal.
 */
package eu.norrino.ats.blockgenerator.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import org.bukkit.block.Block;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class EntityTest {
    @Test
    void recordsEqualOnlyWhenBothFieldsDo() {
        // Block defines no equals, so this anonymous instance equals only itself, and a second
        // anonymous one counts as a different block.
        final Block block = new Block() { };
        final Generator generator = new Generator(new GeneratorPattern("stone"), block);
        assertEquals(generator, new Generator(new GeneratorPattern("stone"), block));
        assertNotEquals(generator, new Generator(new GeneratorPattern("ore"), block));
        assertNotEquals(generator, new Generator(new GeneratorPattern("stone"), new Block() { }));
        final ItemStack item = new ItemStack();
        assertEquals(new NamedItem("a", item), new NamedItem("a", item));
        assertNotEquals(new NamedItem("a", item), new NamedItem("b", item));
        // ItemStack defines no equals either, so a freshly made one differs from item.
        assertNotEquals(new NamedItem("a", item), new NamedItem("a", new ItemStack()));
    }
}
