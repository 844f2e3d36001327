package at.co.rensator.usermgmt.example;

import at.co.rensator.usermgmt.UserManagement;
import at.co.rensator.usermgmt.itf.IGeoLayer;
import at.co.rensator.usermgmt.itf.IGeoLayers;
import at.co.rensator.usermgmt.itf.IGeoService;
import at.co.rensator.usermgmt.itf.IUserLogin;
import at.co.rensator.usermgmt.itf.IUserToken;
import at.co.rensator.usermgmt.itf.UserMgmtException;

/**
 * What a host application does with the library: connect, log a user in, list the user's projects
 * with their services and the permissions on the layers of each service, disconnect.
 * <p>
 * Arguments: JDBC driver, JDBC URL, database user, database password, user name, user password.
 */
public final class UserManagementExample {

	private UserManagementExample() {
	}

	public static void main(String[] args) {
		if (args.length != 6) {
			System.err.println("arguments: driver url dbUser dbPassword userName userPassword");
			System.exit(2);
		}
		UserManagement userManagement = new UserManagement();
		try {
			userManagement.connectRDBMS(args[0], args[1], args[2], args[3]);
			IUserLogin login = userManagement.login(args[4], args[5]);
			if (login == null) {
				System.err.println("Unknown user or wrong password: " + args[4]);
				System.exit(1);
			}
			for (String projectId : login.getProjectIDs()) {
				IUserToken token = login.getTokenByProjectID(projectId);
				if (token == null) {
					continue;
				}
				System.out.println("Project " + token.getProjectName() + " (" + projectId + ")");
				for (IGeoService service : token.getServices()) {
					System.out.println("  Service " + service.getName());
					IGeoLayers layers = token.getLayers(service.getName());
					for (int i = 0; i < layers.getLayerCount(); i++) {
						IGeoLayer layer = layers.getLayer(i);
						System.out.printf("    Layer %s (%s): view %b, query attributes %b, select spatial %b, create %b, "
								+ "edit geometry %b, edit attributes %b, delete %b, query info %b%n", layer.getName(),
								layer.getID(), layer.canView(), layer.canQueryAttributes(), layer.canSelectSpatial(),
								layer.canCreate(), layer.canEditGeometry(), layer.canEditAttributes(), layer.canDelete(),
								layer.canQueryInfo());
					}
				}
			}
			userManagement.disconnect();
		} catch (UserMgmtException ex) {
			System.err.println(ex);
			System.exit(1);
		}
	}
}
