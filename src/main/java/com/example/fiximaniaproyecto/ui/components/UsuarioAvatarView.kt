/*
 * Shows the current user's profile photo in a circular view, taking it from a UsuarioViewModel
 * tied to the hosting context and falling back to a default drawable. In init the default image is
 * set first. A coroutine on the view-tree lifecycle owner then collects usuario while that owner
 * is at least STARTED. A non-empty photo value is loaded through Glide with circle crop and full
 * disk caching, and an empty one resets the default. If no owner is found during construction, no
 * collection starts and the default image stays.
 */
package com.example.fiximaniaproyecto.ui.components

import android.content.Context
import android.util.AttributeSet

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.example.fiximaniaproyecto.R
import com.example.fiximaniaproyecto.ui.perfil.UsuarioViewModel

import de.hdodenhof.circleimageview.CircleImageView

import kotlinx.coroutines.launch

class UsuarioAvatarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CircleImageView(context, attrs, defStyleAttr) {

    /**
     * Lazy, so the ViewModel is first fetched on the first collect. The context must be a
     * ViewModelStoreOwner, or the cast throws, and views in the same owner share one instance.
     */
    private val viewModel: UsuarioViewModel by lazy {
        ViewModelProvider(context as ViewModelStoreOwner).get(UsuarioViewModel::class.java)
    }

    init {
        // Imagen por defecto
        setImageResource(R.drawable.iconousuarioc)

        // Observa cambios en el UsuarioViewModel y actualiza la foto automáticamente
        findViewTreeLifecycleOwner()?.lifecycleScope?.launch {
            this@UsuarioAvatarView.findViewTreeLifecycleOwner()?.lifecycle?.let { lifecycle ->
                lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                    // repeatOnLifecycle cancels this collection when the owner drops below STARTED
                    // and restarts it on return, so the photo updates only while the owner is
                    // visible.
                    viewModel.usuario.collect { usuario ->
                        if (usuario.fotoPerfil.isNotEmpty()) {
                            Glide.with(context)
                                .load(usuario.fotoPerfil)
                                .circleCrop()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .placeholder(R.drawable.iconousuarioc)
                                .error(R.drawable.iconousuarioc)
                                .into(this@UsuarioAvatarView)
                        } else {
                            setImageResource(R.drawable.iconousuarioc)
                        }
                    }
                }
            }
        }
    }
}
