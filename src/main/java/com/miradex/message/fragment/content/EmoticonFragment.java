package com.miradex.message.fragment.content;

import io.github.rockerhieu.emojicon.EmojiconsFragment;

/**
 * simple emoji soft keyboard
 */
public class EmoticonFragment extends EmojiconsFragment {
}
