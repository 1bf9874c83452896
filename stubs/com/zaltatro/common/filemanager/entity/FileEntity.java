// Stand-in for the host app's com.zaltatro.common.filemanager.entity.FileEntity (the host app is not part of this project).
package com.zaltatro.common.filemanager.entity;

public class FileEntity {
}
