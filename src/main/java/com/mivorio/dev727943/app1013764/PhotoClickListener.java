package com.mivorio.dev727943.app1013764;

public interface PhotoClickListener
{
    void onPhotoClick(int index);
}
