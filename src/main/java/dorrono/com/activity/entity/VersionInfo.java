/*
 * Carries app update data as strings; formatFileSize turns the raw byte size into a megabyte
 * figure stored in numberSize.
 */
package dorrono.com.activity.entity;

public class VersionInfo {
    private String update;
    private String version;
    private String version_compare;
    private String force;
    private String url;
    private String description;
    private String size;

    private String local_version;

    /**
     * Set only by formatFileSize, not by setSize, so it is null until that method runs.
     */
    private String numberSize;

    public void formatFileSize() {
        try {
            // Divides by 1000 twice and keeps two decimals, so "2500000" gives "2.50"; the
            // formatting follows the default locale.
            numberSize = String.format("%.2f", Float.valueOf(Float.valueOf(size) / 1000.0f / 1000.0f));
        } catch (NumberFormatException e) {
            // A size that does not parse as a number gives "0" instead of leaving numberSize
            // unset.
            numberSize = "0";
            e.printStackTrace();
        }
    }

    public String getDescription() {
        return description;
    }

    public String getForce() {
        return force;
    }

    public String getLocal_version() {
        return local_version;
    }

    public String getNumberSize() {
        return numberSize;
    }

    public String getSize() {
        return size;
    }

    public String getUpdate() {
        return update;
    }

    public String getUrl() {
        return url;
    }

    public String getVersion() {
        return version;
    }

    public String getVersion_compare() {
        return version_compare;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setForce(String force) {
        this.force = force;
    }

    public void setLocal_version(String local_version) {
        this.local_version = local_version;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public void setUpdate(String update) {
        this.update = update;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setVersion_compare(String version_compare) {
        this.version_compare = version_compare;
    }
}
