package fr.ralmezo.monpotager.view.util;

import fr.ralmezo.monpotager.data.Planification;
import fr.ralmezo.monpotager.data.Potager;

import java.util.HashMap;

/**
 * Class to handle coordinates
 */
public class CoordinatesUtil {
	
	public static int getXcoord(Potager potager, int index) {
		return index % potager.getX() + 1;
	}
	
	public static int getYcoord(Potager potager, int index) {
		return index / potager.getX() + 1;
	}
	
	public static String buildSquareCode(Potager potager, int index, int month) {
		return buildCoordinate(getXcoord(potager, index),
								getYcoord(potager, index), month); 
	}

	public static String buildCoordinate(final int xCoord, final int yCoord, final int month) {
		StringBuilder builder = new StringBuilder();
		builder.append(String.format("%02d", xCoord));
		builder.append(String.format("%02d", yCoord));
		builder.append(String.format("%02d", month));
		return builder.toString();
	}

	/**
	 * Return 0 if the potager is not occupied, or the first month where the potager is occupied in the given planifs
	 * @param x x coordinate
	 * @param y y coordinate
	 * @param startMonth first month of occupation
	 * @param duration the duration of the occupation
	 * @param planifications the planifications indexed by square code
	 * @return month where the potager is occupied, 0 otherwise
	 */
	public static int monthWherePotagerIsOccupied(int x, int y, int startMonth, int duration, final HashMap<String, Planification> planifications) {
		for (int i=startMonth; i<=startMonth+duration; i++) {
			String squareCode = buildCoordinate(x, y, i);
			if (planifications.containsKey(squareCode)) {
				return i;
			}
		}
		return 0;
	}
	
	
}
