// Stand-in for Minecraft 26.1.2's Scoreboard: objectives in display slots, scores and teams.
package net.minecraft.world.scores;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Scoreboard {
	private final Map<DisplaySlot, Objective> displayed = new EnumMap<>(DisplaySlot.class);
	private final Map<Objective, Map<String, Integer>> scores = new HashMap<>();
	private final Map<String, PlayerTeam> teams = new HashMap<>();

	public Objective getDisplayObjective(DisplaySlot slot) {
		return displayed.get(slot);
	}

	public void setDisplayObjective(DisplaySlot slot, Objective objective) {
		if (objective == null) displayed.remove(slot);
		else displayed.put(slot, objective);
	}

	public void setScore(String owner, Objective objective, int value) {
		scores.computeIfAbsent(objective, o -> new LinkedHashMap<>()).put(owner, value);
	}

	public Collection<PlayerScoreEntry> listPlayerScores(Objective objective) {
		List<PlayerScoreEntry> out = new ArrayList<>();
		scores.getOrDefault(objective, Map.of()).forEach((owner, value) -> out.add(new PlayerScoreEntry(owner, value, null)));
		return out;
	}

	public void addPlayerToTeam(String player, PlayerTeam team) {
		// The game's scoreboard also takes the player out of their earlier team and adds them to
		// this team's member list.
		teams.put(player, team);
	}

	public PlayerTeam getPlayersTeam(String player) {
		return teams.get(player);
	}
}
