// Stand-in for the CoreProtect API: a log of block changes, looked up by block, newest first.
// Each row is who, what and when (seconds since the epoch).
package net.coreprotect;

import java.util.ArrayList;
import java.util.List;
import org.bukkit.Material;
import org.bukkit.block.Block;

public class CoreProtectAPI {
    private final List<Object[]> log = new ArrayList<>();

    public boolean isEnabled() {
        return true;
    }

    public int APIVersion() {
        return 6;
    }

    public boolean logPlacement(String user, Block block, Material type) {
        log.add(0, new Object[] {block, new String[] {user, "placed " + type, String.valueOf(System.currentTimeMillis() / 1000)}});
        return true;
    }

    public List<String[]> blockLookup(Block block, int time) {
        long since = System.currentTimeMillis() / 1000 - time;
        List<String[]> rows = new ArrayList<>();
        for (Object[] entry : log) {
            String[] row = (String[]) entry[1];
            if (entry[0].equals(block) && Long.parseLong(row[2]) >= since) {
                rows.add(row);
            }
        }
        return rows;
    }
}
