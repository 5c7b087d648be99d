package com.alsavo.runtime.permisson;

/**
 * A holder for a granted or denied permission.
 */
class Permission {

    /**
     * Name of the permission.
     */
    public final String name;

    /**
     * Indicates whether the permission is granted.
     */
    public final boolean granted;

    /**
     * Indicates if the permission should be requested with
     * {@link android.app.Activity#shouldShowRequestPermissionRationale(String)}
     * before being requested.
     */
    public final boolean shouldShowRequestPermissionRationale;

    /**
     * Constructor for Permission with shouldShowRequestPermissionRationale defaulted to false.
     *
     * @param name        name of the permission
     * @param granted     is the permission granted
     */
    public Permission(String name, boolean granted) {
        // The rationale flag defaults to false.
        this(name, granted, false);
    }

    /**
     * Constructor.
     *
     * @param name                             name of the permission
     * @param granted                          is the permission granted
     * @param shouldShowRequestPermissionRationale true to ask to show rationale where appropriate before requesting
     *                                         the permission.
     */
    public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        // name must not be null, because equals and hashCode call methods on it.
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }

    /**
     * All three fields take part in equality, so the same name with a different granted value is
     * not equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        Permission that = (Permission) o;
        if (granted != that.granted) {
            return false;
        }
        if (shouldShowRequestPermissionRationale != that.shouldShowRequestPermissionRationale) {
            return false;
        }
        return name.equals(that.name);
    }

    @Override
    public int hashCode() {
        // Combines the same fields as equals with the usual 31 multiplier, so equal objects get
        // equal hashes.
        int result = name.hashCode();
        result = 31 * result + (granted ? 1 : 0);
        result = 31 * result + (shouldShowRequestPermissionRationale ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Permission{"
                + "name='" + name + '\''
                + ", granted=" + granted
                + ", shouldShowRequestPermissionRationale=" + shouldShowRequestPermissionRationale
                + '}';
    }
}
