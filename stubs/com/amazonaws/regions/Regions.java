/* Stand-in for the AWS Android S3 SDK (S3 cannot be reached here): uploads are copied into a local folder (system property freecall.s3Dir). */
package com.amazonaws.regions;

public final class Regions {
    public final String name;

    private Regions(String name) {
        this.name = name;
    }

    public static Regions fromName(String name) {
        // Any non-empty name is accepted, unlike the AWS enum.
        if (name == null || name.isEmpty()) throw new IllegalArgumentException("Cannot create enum from " + name + " value!");
        return new Regions(name);
    }
}
