/*
 * Gson adapter that stores an OfflinePlayer as its UUID string and resolves it again through the
 * plugin's server.
 */
package eu.norrino.ats.help.util;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;
import eu.norrino.ats.help.HelpPlugin;

import java.io.IOException;
import java.util.UUID;

import lombok.RequiredArgsConstructor;
import org.bukkit.OfflinePlayer;
import org.jetbrains.annotations.NotNull;

@RequiredArgsConstructor
public class OfflinePlayerAdapter extends TypeAdapter<OfflinePlayer> {

    @NotNull
    private final HelpPlugin plugin;

    @Override
    public void write(@NotNull final JsonWriter out, @NotNull final OfflinePlayer player) throws IOException {
        // Only the UUID is written, so the name is not kept in the JSON.
        out.value(player.getUniqueId().toString());
    }

    @Override
    @NotNull
    public OfflinePlayer read(@NotNull final JsonReader in) throws IOException {
        // Expects a JSON string in UUID form; UUID.fromString throws IllegalArgumentException on
        // anything else.
        return plugin.getServer().getOfflinePlayer(UUID.fromString(in.nextString()));
    }
}
