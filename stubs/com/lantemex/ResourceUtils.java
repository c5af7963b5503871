// Stands in for the resource helpers of the app's repackaged image loader (com.lantemex) that
// ResourceRequestHandler calls: the Resources and the id an android.resource request names.
package com.lantemex;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;

import java.io.FileNotFoundException;
import java.util.List;

final class ResourceUtils {

    private ResourceUtils() {
    }

    /** The app's own resources, or those of the package named as the URI's authority. */
    static Resources getResources(Context context, Request request) throws FileNotFoundException {
        if (request.resourceId != 0 || request.uri == null) {
            return context.getResources();
        }
        String pkg = request.uri.getAuthority();
        if (pkg == null) {
            throw new FileNotFoundException("No package provided: " + request.uri);
        }
        try {
            return context.getPackageManager().getResourcesForApplication(pkg);
        } catch (PackageManager.NameNotFoundException e) {
            throw new FileNotFoundException("Unable to obtain resources for package: " + request.uri);
        }
    }

    /** The request's id, or the id its URI gives as "/id" or "/type/name". */
    static int getResourceId(Resources resources, Request request) throws FileNotFoundException {
        if (request.resourceId != 0 || request.uri == null) {
            return request.resourceId;
        }
        List<String> segments = request.uri.getPathSegments();
        if (segments.size() == 1) {
            try {
                return Integer.parseInt(segments.get(0));
            } catch (NumberFormatException e) {
                throw new FileNotFoundException("Last path segment is not a resource ID: " + request.uri);
            }
        }
        if (segments.size() == 2) {
            int id = resources.getIdentifier(segments.get(1), segments.get(0), request.uri.getAuthority());
            if (id == 0) {
                throw new FileNotFoundException("No resource found for: " + request.uri);
            }
            return id;
        }
        throw new FileNotFoundException("More than two path segments: " + request.uri);
    }
}
