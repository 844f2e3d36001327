package at.co.rensator.usermgmt.itf;

/**
 * Interface for layers, including the application of filters.
 *
 */
public interface IGeoLayer {

	/**
	 * Returns the name of the service this layer belongs to.
	 *
	 * @return service name
	 */
	String getService();

	/**
	 * The ID of the layer.
	 *
	 * @return Layer-ID in definition file.
	 */
	String getID();

	/**
	 * Returns the caption.
	 *
	 * @return name
	 */
	String getName();

	/**
	 * Returns the description.
	 *
	 * @return description
	 */
	String getDescription();

	/**
	 * Interrogates the filter-layer flag.
	 *
	 * @return true if it is a filter-layer, false otherwise.
	 */
	boolean isFilterLayer();

	/**
	 * Interrogates the multi-user-layer flag - true if multiple users can edit
	 * the layer.
	 *
	 * @return true if it is a multi-user-layer, false otherwise.
	 */
	boolean isMultiuserLayer();

	/**
	 * Returns the query-filter-object.
	 *
	 * @return null or the query-filter.
	 */
	IGeoQueryFilter getQueryFilter();

	/**
	 * Interrogates the view-flag.
	 *
	 * @return true if the layer can be viewed, false otherwise.
	 */
	boolean canView();

	/**
	 * Interrogates the qeuryattributes-flag.
	 *
	 * @return true if the layer can be query-attributed, false otherwise.
	 */
	boolean canQueryAttributes();

	/**
	 * Interrogates the selectspatial-flag.
	 *
	 * @return true if the layer can be spatial query-ed, false otherwise.
	 */
	boolean canSelectSpatial();

	/**
	 * Interrogates the create-flag.
	 *
	 * @return true if the layer can be created, false otherwise.
	 */
	boolean canCreate();

	/**
	 * Interrogates the edit-flag.
	 *
	 * @return true if the layer can be edit-geometric and attributive, false
	 * otherwise.
	 *
	 * @deprecated - use {@link #canEditGeometry()} or {@link #canEditAttributes()  }
	 *
	 */
	@Deprecated
	boolean canEdit();

	/**
	 * Interrogates the edit-geometry-flag.
	 *
	 * @return true if the layer can be edited geometrically, false otherwise
	 */
	boolean canEditGeometry();

	/**
	 * Interrogates the edit-attributes-flag.
	 *
	 * @return true if the layer can be edited attributively, false otherwise
	 */
	boolean canEditAttributes();

	/**
	 * Interrogates the delete-flag.
	 *
	 * @return true if the layer can be deleted, false otherwise.
	 */
	boolean canDelete();

	/**
	 * Interrogates the get-info-flag.
	 *
	 * @return true if the layer can be querry-ed at one point, false otherwise.
	 */
	boolean canQueryInfo();

}
