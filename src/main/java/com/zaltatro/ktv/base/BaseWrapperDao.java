package com.zaltatro.ktv.base;

import com.zaltatro.ktv.framework.common.entity.OpusUploadImage;
import java.util.List;

/**
 * What the host sees of the module's OpusUploadImageDao (handed out by KtvTargetManager).
 */
public abstract class BaseWrapperDao {

	public abstract boolean saveImages(List<OpusUploadImage> images);

	public abstract List<OpusUploadImage> queryByLocalSongId(int localSongId);

	public abstract boolean deleteByLocalSongId(int localSongId);

	public abstract boolean updateImgUrl(String path, String imgUrl);
}
