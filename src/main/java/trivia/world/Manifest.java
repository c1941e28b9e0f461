/*
 * Holds the package-scoped cloud-to-device messaging permission name as a constant.
 */
package trivia.world;

public final class Manifest {
		public static final class permission {
		
			public static final String C2D_MESSAGE="trivia.world.permission.C2D_MESSAGE";
		}
	}
