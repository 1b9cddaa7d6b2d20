package ro.lanbelia.android.chinesepoker.online.data;

/**
 * One room of the game list: name, seated players, scoring rule (e.g. "2-4"), speed in seconds
 * and points. Rooms sort by name.
 */
public class GameRoomData implements Comparable<GameRoomData> {
	private String name;
	private int playersCount;
	private String scoringMethod;
	private int speed;
	private int points;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getPlayersCount() {
		return playersCount;
	}

	public void setPlayersCount(int playersCount) {
		this.playersCount = playersCount;
	}

	public String getScoringMethod() {
		return scoringMethod;
	}

	public void setScoringMethod(String scoringMethod) {
		this.scoringMethod = scoringMethod;
	}

	public int getSpeed() {
		return speed;
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}

	public int getPoints() {
		return points;
	}

	public void setPoints(int points) {
		this.points = points;
	}

	@Override
	public int compareTo(GameRoomData other) {
		// Same order as String.compareTo: case-sensitive, by UTF-16 code unit, so "Room 10" sorts
		// before "Room 2". Both rooms need a name set.
		return name.compareTo(other.name);
	}
}
