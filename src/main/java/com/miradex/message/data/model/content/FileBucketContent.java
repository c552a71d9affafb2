package com.miradex.message.data.model.content;

import java.util.ArrayList;
import java.util.List;

/**
 * Groups found files by extension; extensions must be set before the first add.
 */
public class FileBucketContent extends Content {


    /*
     * Config
     */
    public String caption;
    public String extensions;
    private List<FileContent> fileContents;

    /**
     * Returns null until the first addFileContent call.
     */
    public List<FileContent> getFileContents() {
        return fileContents;
    }

    /**
     * Rejects names whose extension is not one of the entries in extensions. For example, "notes.pdf"
     * gives "pdf", which matches the entry ".pdf".
     */
    public boolean addFileContent(FileContent fileContent) {
        if (fileContents == null) {
            fileContents = new ArrayList<>();
        }
        /*
        Only accept files whose extension belongs to this bucket
         */
        if (!hasExtension(extension(fileContent.name))) {
            return false;
        }
        /*
        Avoid duplicate
         */
        for (FileContent content : fileContents) {
            if (content.name.equals(fileContent.name)) {
                return false;
            }
        }
        return fileContents.add(fileContent);
    }

    /**
     * Without a dot, lastIndexOf gives -1 and the whole name is returned.
     */
    private String extension(String path) {
        int dotPosition = path.lastIndexOf(".");
        return path.substring(dotPosition + 1);
    }

    private boolean hasExtension(String ext) {
        if (ext.isEmpty()) {
            return false;
        }
        String token = "." + ext;
        int index = extensions.indexOf(token);
        while (index >= 0) {
            int end = index + token.length();
            if (end == extensions.length() || !Character.isLetterOrDigit(extensions.charAt(end))) {
                return true;
            }
            index = extensions.indexOf(token, index + 1);
        }
        return false;
    }
}
